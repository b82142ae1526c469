/*
 * Shows the about screen by joining the title string, " v", the package's version name and the
 * explanation text into one line in a single text view.
 */
package org.zenranor.sofa;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

public class Acercade extends Activity {	
	@Override
    public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        setContentView(R.layout.acercade);
        final String texto=getString(R.string.acercadeexpl);
        final String titulo=getString(R.string.titulo);
        final String version=VersionName(this);
        TextView version_textview = findViewById(R.id.TextView01);
        version_textview.setText(titulo+" v"+version+" "+texto);
    }

    /**
     * Looks up versionName for this context's own package. If that lookup throws
     * NameNotFoundException it returns "ND", so the about line is still built.
     */
    static String VersionName(Context context) {
        try {
            return context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "ND";
        }

    }
}
