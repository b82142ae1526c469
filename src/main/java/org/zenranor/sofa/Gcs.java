/*
 * Lets the user pick eye, verbal and motor responses from three spinners and returns their Glasgow
 * Coma Scale sum to the calling activity. Each spinner shows labels from a string array. On the
 * button press, the selected positions index parallel value arrays, whose entries are parsed as
 * integers and added. The total is shown in a Toast and returned as the int extra "cgs" with
 * RESULT_OK before the activity finishes.
 */
package org.zenranor.sofa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

public class Gcs extends Activity {
	
private Button bVolver;
private Spinner sOjos;
private Spinner sVerbal;
private Spinner sMotor;
String resOjos;
String resVerbal;
String resMotor;
String ojosVal;
String verbalVal;
String motorVal;


	@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.cgs);

			sOjos = this.findViewById(R.id.abreOjos);
			// Each label array must match its value array position by position, because only the
			// selected position, not the label text, picks the score.
			ArrayAdapter<CharSequence> ad1 = ArrayAdapter.createFromResource(  this, R.array.abreojos, android.R.layout.simple_spinner_item);
			ad1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sOjos.setAdapter(ad1);
			
			sVerbal= findViewById(R.id.respuestaVerbal);
			ArrayAdapter<CharSequence> ad2= ArrayAdapter.createFromResource(this, R.array.verbal, android.R.layout.simple_spinner_item);
			ad2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sVerbal.setAdapter(ad2);
			
			sMotor= findViewById(R.id.respuestaMotora);
			ArrayAdapter<CharSequence> ad3= ArrayAdapter.createFromResource(this, R.array.motor, android.R.layout.simple_spinner_item);
			ad3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sMotor.setAdapter(ad3);
			
			bVolver=findViewById(R.id.volverCGS);
			bVolver.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View view) {
					
					resOjos=sOjos.getSelectedItem().toString();
					resVerbal=sVerbal.getSelectedItem().toString();
					resMotor=sMotor.getSelectedItem().toString();
					
					class Glasgow {
						int cgs;
						int ojos;
						int verbal;
						int motor;
						
						Glasgow(String o, String v, String m ){
							
							// An entry that is not an integer string makes parseInt throw. Entries
							// "4", "5" and "6" give cgs 15.
							int i1 = sOjos.getSelectedItemPosition();
							int i2 = sVerbal.getSelectedItemPosition();
							int i3 = sMotor.getSelectedItemPosition();

							String[] o1 = getResources().getStringArray(R.array.abreojosValores);
							String[] o2 = getResources().getStringArray(R.array.verbalValores);
							String[] o3 = getResources().getStringArray(R.array.motorValores);

							ojosVal = o1[i1];
							verbalVal = o2[i2];
							motorVal= o3[i3];
							
							ojos=Integer.parseInt(ojosVal);
							verbal=Integer.parseInt(verbalVal);
							motor=Integer.parseInt(motorVal);
							cgs=ojos+verbal+motor;
								}
						
						int resultado(){
							return cgs;
						};						
					}
					int pcgs = new Glasgow(resOjos, resVerbal, resMotor).resultado();
					Toast.makeText(getApplicationContext(),"GCS="+pcgs,Toast.LENGTH_SHORT).show();
					
					Intent intent=new Intent();
					// The caller reads the score under the key "cgs".
					intent.putExtra("cgs", pcgs);
					setResult(RESULT_OK,intent); 
					finish();
					
					
				}});
					
		};				
				
	}
