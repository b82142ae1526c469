/*
 * Computes an infusion rate in mcg/kg/min for one of two drugs and returns it to the activity that
 * started this one. onCreate takes the drug key and a weight from the extras. refrescaPantalla
 * then loads the four solution amounts saved by Ajustes and shows the input rows only when all
 * four are non-zero. The back button runs lanzarVolver, which parses weight and speed, computes
 * the rate and finishes with RESULT_OK. onRestart refreshes the screen again, so amounts edited in
 * Ajustes show up on return.
 */
package org.zenranor.sofa;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

/* Clase con el cálculo de los farmacos */
public class Drogas extends Activity
{
	/**
	 * droga is set only from the "droga" extra, and both refrescaPantalla and lanzarVolver call
	 * equals on it, so the extra must be present.
	 */
	String droga,titulo;
	/**
	 * The four amount fields keep their last positive value between refreshes, because
	 * refrescaPantalla overwrites each one only when its stored value is above 0.
	 */
	double mgsoluto, mlsolucion, mgdopa,mldopa,mgnora,mlnora,peso,kilogramos,velocidad,ritmorespuesta;
	int valor;
	private Button bAjustes,bVolver;

	@Override
    public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        setContentView(R.layout.drogas);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            droga=extras.getString("droga"); // Qué droga hemos solicitado
            kilogramos=extras.getDouble("kilogramos");
        }
        refrescaPantalla();
    }
    // Necesitamos refrescar la pantalla si vuelve la actividad
    @Override
    public void onRestart() {
        super.onRestart();
        refrescaPantalla();
    }

	// Calcula el ritmo de la perfusión y lo devuelve a la actividad llamante
    public void lanzarVolver() {
        String temp = "";
        temp=temp + ((EditText)findViewById(R.id.respondepeso)).getText().toString();
        // Empty or unparsable weight text counts as 0, and the rate below is then 0.
        if (temp.equals(""))
        	peso=0;
        else {
        	try {
        		peso=Double.parseDouble(temp);
        	} catch (Exception e) {
        		peso=0;
        	}
        }
        // The parsed weight replaces kilogramos, so the weight sent back is what the field held,
        // including 0.
        kilogramos=peso;
        temp="";
        temp=temp + ((EditText)findViewById(R.id.respondevelocidad)).getText().toString();
        if (temp.equals(""))
            velocidad=0;
        else  {
            try {
                velocidad=Double.parseDouble(temp);
            } catch (Exception e) {
                velocidad=0;
            }
        }
	    // Every key other than "nora", including "dopa", uses the dopa amounts.
	    if (droga.equals("nora")) {
	        mgsoluto=mgnora;
	        mlsolucion=mlnora;
	    } else {
	    	mgsoluto=mgdopa;
	    	mlsolucion=mldopa;
	    }
	    
	    // ratio is micrograms of drug per millilitre: mg × 1000 / ml. For example, 200 mg in 50 ml
	    // gives 4000 mcg/ml.
	    class Droga {
	        private Double miligramos;
	        private Double mililitros;
	        private Double ratio;
	        Droga(Double mgs, Double mls) {
	            this.miligramos=mgs;
	            this.mililitros=mls;
	            this.ratio=this.miligramos*1000/this.mililitros;
	        }
	        Double dimeMcgh(Double mlh, Double peso) {
	            Double Rit;
	            // mcg/kg/min, redondeado a dos decimales
	            // la velocidad entra en mililitros / hora y el peso en kg
	            Rit = ((((mlh/60)/peso)*this.ratio));
	            // Math.rint on the value × 100 rounds to two decimals, so 8.333 becomes 8.33;
	            // exact halves go to the even hundredth.
	            Rit= Math.rint(Rit *100)/100;
	            return Rit;
	        }
	    }

	    // The button that leads here is visible only when all four amounts are non-zero, so
	    // mlsolucion is non-zero whenever this runs from that button.
	    Droga relacion = new Droga(mgsoluto, mlsolucion);
	    // Without a weight there is no rate: 0 leaves the caller's field as it was.
	    ritmorespuesta=(peso>0) ? relacion.dimeMcgh(velocidad, peso) : 0;
	    // The result carries the drug key back together with the rate and the weight.
	    Intent intent = new Intent();
	    intent.putExtra("drogatemp",droga);
	    intent.putExtra("ritmo",ritmorespuesta);
	    intent.putExtra("kilogramos",kilogramos);
	    setResult(RESULT_OK, intent);
	    finish();
	}

    // Función preferencias
    public void lanzarAjustes() {
        // Ajustes opens on top of this activity. Returning from it goes through onRestart, which
        // reloads the stored amounts.
        Intent i = new Intent(this, Ajustes.class);
        startActivity(i);
    }
	
	// Función acercaDe
	public void lanzarAcercade() {
        Intent i = new Intent(this, Acercade.class);
        startActivity(i);
	}

    // Función de refrescado de pantalla
    public void refrescaPantalla() {
        // Botones
        bAjustes = findViewById(R.id.botonAjustes);
        // Each refresh sets the listeners again, replacing the previous ones on the same buttons.
        bAjustes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                lanzarAjustes();
            }
        });
        bVolver = findViewById(R.id.botonvolver);
        bVolver.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                lanzarVolver();
            }
        });
        /* Titulo Pantalla */
        if (droga.equals("nora")) {
            titulo = getString(R.string.farmacosnora);
        } else if (droga.equals("dopa")) {
            titulo = getString(R.string.farmacosdopa);
        } else {
            titulo = getString(R.string.farmacos);
        }
        TextView temporaltitulo = findViewById(R.id.titulo);
        temporaltitulo.setText(titulo);
        /* Las perfusiones se guardan en las preferencias por defecto */
        SharedPreferences preferenciasDefault = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());
        // Leemos
        try {
            // valor is reused for each key. A stored 0 or a missing key leaves that field's
            // earlier value in place, while an exception resets all four to 0 and leads to the
            // error branch below.
            valor=preferenciasDefault.getInt("mgdopa",0);
            if (valor>0) mgdopa=valor;
            valor=preferenciasDefault.getInt("mldopa",0);
            if (valor>0) mldopa=valor;
            valor=preferenciasDefault.getInt("mgnora",0);
            if (valor>0) mgnora=valor;
            valor=preferenciasDefault.getInt("mlnora",0);
            if (valor>0) mlnora=valor;
        } catch (Exception e) {
            mgdopa=0;
            mldopa=0;
            mgnora=0;
            mlnora=0;
        }
        // Si todo es distinto de 0 es que podemos hacer cosas
        if (mgdopa != 0 && mldopa !=0 && mgnora !=0 && mlnora !=0) {
            TableRow temptabla;
            // mostramos los datos y los campos para introducir peso y velocidad
            temptabla = findViewById(R.id.filadopamina);
            temptabla.setVisibility(View.VISIBLE);
            temptabla = findViewById(R.id.filanora);
            temptabla.setVisibility(View.VISIBLE);
            TextView tempdato2 = findViewById(R.id.calcular);
            tempdato2.setVisibility(View.VISIBLE);
            temptabla = findViewById(R.id.filapeso);
            temptabla.setVisibility(View.VISIBLE);
            temptabla = findViewById(R.id.velocidad);
            temptabla.setVisibility(View.VISIBLE);
            bVolver.setVisibility(View.VISIBLE);
            // poner lo leido
            tempdato2 = findViewById(R.id.datomgdopa);
            // The amounts were read as ints, so the cast back to int for display loses nothing.
            tempdato2.setText(Integer.toString((int)mgdopa));
            tempdato2 = findViewById(R.id.datomldopa);
            tempdato2.setText(Integer.toString((int)mldopa));
            tempdato2 = findViewById(R.id.datomgnora);
            tempdato2.setText(Integer.toString((int)mgnora));
            tempdato2 = findViewById(R.id.datomlnora);
            tempdato2.setText(Integer.toString((int)mlnora));
            // The weight passed in by the caller pre-fills the field only when it is positive;
            // otherwise the field keeps its current text.
            if (kilogramos > 0) {
                tempdato2 = findViewById(R.id.respondepeso);
                tempdato2.setText(Double.toString(kilogramos));
            }
            tempdato2 = findViewById(R.id.noperfusionesvalidas);
            tempdato2.setVisibility(View.GONE);
            tempdato2 = findViewById(R.id.calcularerror);
            tempdato2.setVisibility(View.GONE);
            tempdato2 = findViewById(R.id.calculaexpl);
            tempdato2.setVisibility(View.GONE);
        } else { // error por defecto.
            TableRow temptabla;
            TextView tempdato2;
            tempdato2 = findViewById(R.id.calcular);
            tempdato2.setVisibility(View.GONE);
            temptabla = findViewById(R.id.filapeso);
            temptabla.setVisibility(View.GONE);
            temptabla = findViewById(R.id.velocidad);
            temptabla.setVisibility(View.GONE);
            bVolver.setVisibility(View.GONE);
            temptabla = findViewById(R.id.filadopamina);
            temptabla.setVisibility(View.GONE);
            temptabla = findViewById(R.id.filanora);
            temptabla.setVisibility(View.GONE);
            tempdato2 = findViewById(R.id.noperfusionesvalidas);
            tempdato2.setVisibility(View.VISIBLE);
            tempdato2 = findViewById(R.id.calcularerror);
            tempdato2.setVisibility(View.VISIBLE);
            tempdato2 = findViewById(R.id.calculaexpl);
            tempdato2.setVisibility(View.VISIBLE);
        }
    } // Fin de función de refrescado de pantalla

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.principal, menu);
        return true;
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Both handled items and unknown ones return false.
		switch (item.getItemId())
		{
		case R.id.ajustes:
			lanzarAjustes();
			break;
		case R.id.about:
			lanzarAcercade();
			break;
		default:
			return false;
		}
		return false;
	}
}
