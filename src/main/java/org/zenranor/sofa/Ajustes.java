/*
 * Lets the user edit four integer settings kept in default shared preferences under the keys
 * mgdopa, mldopa, mgnora and mlnora. onCreate copies the stored values into four edit fields, and
 * onPause parses the fields and writes them back, so values are saved whenever the screen leaves
 * the foreground. Drogas reads the same four keys to get its solution amounts.
 */
package org.zenranor.sofa;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.EditText;

public class Ajustes extends Activity {
/**
 * These fields are assigned in onCreate and read in onPause, so onPause depends on onCreate having
 * run first.
 */
private EditText mgdopa;
    private EditText mldopa;
    private EditText mgnora;
    private EditText mlnora;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preferencias);

        // Intentar recuperar valores guardados
        mgdopa = findViewById(R.id.mgdopa);
        mldopa = findViewById(R.id.mldopa);
        mgnora = findViewById(R.id.mgnora);
        mlnora = findViewById(R.id.mlnora);
        SharedPreferences preferenciasDefault = PreferenceManager
                .getDefaultSharedPreferences(this);
        int mgdopavalor = 0;
        int mldopavalor = 0;
        int mgnoravalor = 0;
        int mlnoravalor = 0;
        // getInt throws ClassCastException when a key holds a non-int value; the catch then resets
        // all four values to 0.
        try {
            mgdopavalor = preferenciasDefault.getInt("mgdopa", 0);
            mldopavalor = preferenciasDefault.getInt("mldopa", 0);
            mgnoravalor = preferenciasDefault.getInt("mgnora", 0);
            mlnoravalor = preferenciasDefault.getInt("mlnora", 0);
        } catch (Exception e) {
            mgdopavalor = 0;
            mldopavalor = 0;
            mgnoravalor = 0;
            mlnoravalor = 0;
        }

        // The fields are filled only when all four stored values are positive. A missing key reads
        // as 0, so a first run leaves every field as the layout defines it.
        if (mgdopavalor > 0 && mldopavalor > 0 && mgnoravalor > 0 && mlnoravalor > 0) {
            mgdopa.setText(Integer.toString(mgdopavalor));
            mldopa.setText(Integer.toString(mldopavalor));
            mgnora.setText(Integer.toString(mgnoravalor));
            mlnora.setText(Integer.toString(mlnoravalor));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        int mgdopavalor;
        int mldopavalor;
        int mgnoravalor;
        int mlnoravalor;
        boolean todovalido = true;
        // If any field is empty or not an integer, parseInt throws and nothing is saved; all four
        // values are written together or not at all. For example, one blank field keeps every
        // previously stored value.
        try {
            mgdopavalor = Integer.parseInt(mgdopa.getText().toString());
            mldopavalor = Integer.parseInt(mldopa.getText().toString());
            mgnoravalor = Integer.parseInt(mgnora.getText().toString());
            mlnoravalor = Integer.parseInt(mlnora.getText().toString());
        } catch (Exception e) {
            mgdopavalor = 0;
            mldopavalor = 0;
            mgnoravalor = 0;
            mlnoravalor = 0;
            todovalido = false;
        }
        if (todovalido == false) { // Algo fue mal
        } else {
            SharedPreferences preferenciasDefault = PreferenceManager
                    .getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = preferenciasDefault.edit();
            // Zero and negative numbers parse without error and are stored here. Drogas ignores
            // any stored value that is not above 0.
            editor.putInt("mgdopa", mgdopavalor);
            editor.putInt("mldopa", mldopavalor);
            editor.putInt("mgnora", mgnoravalor);
            editor.putInt("mlnora", mlnoravalor);
            // apply updates the in-memory preferences at once and writes to disk in the
            // background.
            editor.apply();
        }
    }

}
