package org.zenranor.sofa;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Arranca la aplicación, es decir Inicio, en Robolectric y guarda lo que muestra su primera
 * pantalla en target/inicio.png. No es una prueba: se lanza con mvn -B test -Dtest=Arrancar
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1000dp")
public class Arrancar {
	@Test
	public void arranca() throws Exception {
		Inicio inicio = Robolectric.buildActivity(Inicio.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		View pantalla = inicio.getWindow().getDecorView();
		Bitmap imagen = Bitmap.createBitmap(pantalla.getWidth(), pantalla.getHeight(), Bitmap.Config.ARGB_8888);
		pantalla.draw(new Canvas(imagen));
		try (FileOutputStream salida = new FileOutputStream("target/inicio.png")) {
			imagen.compress(Bitmap.CompressFormat.PNG, 100, salida);
		}
	}
}
