package org.zenranor.sofa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class Tension extends Activity {
	private Button bVolver;
	String cabeceraTAM;
	boolean CambiadoTAM;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.tension);
    
    cabeceraTAM = getString(R.string.pames);    
    
    bVolver = findViewById(R.id.volverT);
    bVolver.setOnClickListener(new View.OnClickListener() {

        public void onClick(View v) {
	          int tam = 0;
	      	  EditText tas = findViewById(R.id.editTextTAS);
		      EditText tad = findViewById(R.id.editTextTAD);
	      	
	       //Si ha introducido todos los datos hace la conversion
		      String mensajetas;
		      String mensajetad;
		      
		      mensajetas = ""+tas.getText().toString();
		      mensajetad = ""+tad.getText().toString();		      		      
		      
		      // Both fields must be filled. Otherwise tam stays 0 and tamcambiada is returned as
		      // false.
		      if (!mensajetas.equals("") && !mensajetad.equals("")) {
	        	
		    	int mostrartas = Integer.valueOf(tas.getText().toString());
				int mostrartad = Integer.valueOf(tad.getText().toString());
	    		
	    		class Presion {
	    		     private int tas;
	    		     private int tad;
	    		     private int tam;
	    		     
	    		     Presion (int tas, int tad) {
	    		          this.tas = tas;
	    		          this.tad = tad;
	    		          // The sum is truncated once by integer division. For tas 120 and tad 80:
	    		          // 280/3 = 93 where the exact mean is 93.33.
	    		          tam = (2*tad+tas)/3;
	    		     }
	    		     
	    		     int media() {
	    		          return tam;
	    		     }
	    		}

	    		Presion press = new Presion(mostrartas, mostrartad);	    
	    		tam = press.media();
	    		
	    		Toast.makeText(getApplicationContext(),
	    				cabeceraTAM+tam,
	    				Toast.LENGTH_SHORT).show();
	        	}	        
			            
		            // A result of 0 is taken as "not entered", so a computed mean of 0 is also
		            // reported as unchanged.
		            if (tam == 0) {
		            	CambiadoTAM = false;
		            }else{
		            	CambiadoTAM = true;
		            }
		            
		            // Preparamos un intent para devolver los datos
		        	Intent intent = new Intent();
		        	// Pasarle datos al intent
		        	intent.putExtra("tensionmedia", tam);
		        	intent.putExtra("tamcambiada", CambiadoTAM);
		        	// Establecer el resultado con codigo y datos
		        	setResult(RESULT_OK, intent);
		        	// Cerramos la actividad
		        	finish();
	
	        }	      
	       });
	}
	   
	public void lanzarAjustes() {
	    Intent vermas = new Intent(this, Ajustes.class);
	    startActivity(vermas);
	    }
	
	public void lanzarAcercade() {
	    Intent vermas = new Intent(this, Acercade.class);
	    startActivity(vermas);
	    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    // Inflar el menu; esto aniade items a la action bar si esta presente
	    getMenuInflater().inflate(R.menu.principal, menu);
	    return true;
	    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Reacciones a los clics en los items de la action bar
		
	    switch (item.getItemId()) {
    case R.id.ajustes:
             lanzarAjustes();
        break;
                
    case R.id.about:        
             lanzarAcercade();
        break;
        	
    }

    // Returns false even after handling ajustes or about.
    return false;
		}
}
