/*
 * Hosts one frame that shows either PaginaPrincipal or PaginaRapida, chosen by a Switch. onCreate
 * adds the main page only on a fresh start. lanzaVersion swaps the pages whenever the switch
 * changes, finding each page by its fragment tag.
 */
package org.zenranor.sofa;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Switch;

public class Inicio extends Activity {


	/**
	 * These fragment tags tell which page already fills the frame.
	 */
	static String PRINCIPAL = "PaginaPrincipal";
	static String RAPIDO = "Rapido";

	FrameLayout pagina;

	PaginaPrincipal fragmentoprincipal;
	PaginaRapida fragmentorapido;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inicio);

		Switch s = findViewById(R.id.interruptor);
		s.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				lanzaVersion(isChecked);

			}
		});

		pagina = this.findViewById(R.id.FragmentoPrincipal);
		fragmentoprincipal = new PaginaPrincipal();

		// After recreation the FragmentManager restores its fragments itself, so adding here again
		// would stack a second copy.
		if (savedInstanceState == null) {

			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();


			Fragment fragmento = fragmentManager.findFragmentByTag(PRINCIPAL);

			if (fragmento == null) {
				transaction.add(R.id.FragmentoPrincipal, fragmentoprincipal,
						PRINCIPAL);
			}
			transaction.commit();

		}
	}

	/**
	 * Checked shows PaginaRapida and unchecked shows PaginaPrincipal. The replace is skipped when
	 * the wanted tag is already present, leaving an empty commit that changes nothing.
	 */
	public void lanzaVersion(boolean activo) {

		fragmentoprincipal = new PaginaPrincipal();
		fragmentorapido = new PaginaRapida();

		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();

		if (activo) {
			Fragment fragmento = fragmentManager.findFragmentByTag(RAPIDO);
			if (fragmento == null) {
				transaction.replace(R.id.FragmentoPrincipal, fragmentorapido,
						RAPIDO);
			}
		} else {
			Fragment fragmento = fragmentManager.findFragmentByTag(PRINCIPAL);

			if (fragmento == null) {
				transaction.replace(R.id.FragmentoPrincipal, fragmentoprincipal,
						PRINCIPAL);
			}
		}
		transaction.commit();
	}

}
