package org.zenranor.sofa;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher que guarda la vista con la que se crea y, cuando su texto ha cambiado, pasa la vista
 * y su Editable a onTextChanged(T, Editable).
 */
public abstract class TextChangedListener<T> implements TextWatcher {
	private T target;

	public TextChangedListener(T target) {
		this.target = target;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		this.onTextChanged(target, s);
	}

	public abstract void onTextChanged(T target, Editable s);
}
