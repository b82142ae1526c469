package org.zenranor.sofa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Calendar;

/* Queremos mostrar en la presente actividad el resultado del calculo de SOFA*/
public class Sofa extends Activity {
	EditText eBuscar;
	ListView lstOpciones;
	private ProgressBar barra;
	
	
	// mensajes para controlar el manejador
	static final int BARRA_MUESTRA = 0;
	static final int BARRA_OCULTA = 1;
	static final int BARRA_MAX = 2;
	static final int BARRA_PROGRESO = 3;
	static final int EJECUTA = 4;
	
	
	// manejador del hilo que refresca elementos no visibles por las partes no visuales
	static MiHandler manejadorsofa;
	
	// hilo que recopila informacion y refresca la pantalla
	private static recopilaInformacion tarea;
	
	//recoger informacion
	AdaptadorTitulares adaptador;
	
	//Variable para recoger el item de nuestra lista
	static ObjetoItem datos[];
	
	String Identidad;
	long Fecha;
	int Fio2;
	int Po2;
	int Sao2;
	boolean VM;
	int Plaquetas;
	double Bilirrubina;
	double Creatinina;
	int Diuresis;
	int TAM;
	double Dopamina;
	double Noradrenalina;  
	boolean Dobutamina; 
	int GCS;
	boolean Grabado;
		
@Override	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.sofa);
	    
	    
		//cogemos la barra de progreso
		barra = findViewById(R.id.progreso);
		
		// definimos el manejador
	    manejadorsofa = new MiHandler(Sofa.this);	    	    
	    
	    // Kept final so the anonymous listener below can pass it to the worker thread.
	    final Context contexto = this;

	    //definimos nuestro primer EditText con el nombre del paciente que buscaremos
	    //Nos declaramos un control con los datos que leemos de search
	    eBuscar = findViewById(R.id.busqueda);
	      
	  //A continuacion hacemos que el editText llame a un listener y dentro del mismo un TextChangedListener 
	  //para que cada vez se cambie el texto, llame de nuevo a la ejecucion de la tarea
	    eBuscar.addTextChangedListener(new TextChangedListener<EditText>(eBuscar){
	    	       
	  	    @Override
	  	    public void onTextChanged(EditText view, Editable text) {
	  	    	
	  	    	String textoactual;
	  	    	textoactual = ""+text.toString();
	  	    	
	  	    	//Redefinimos la tarea, siendo lo primero comprobar si esta corriendo
	  	    	if(tarea != null && tarea.estaCorriendo() == true){
	  	    			// puedes cerrarlo o dejarlo correr			   
	  	    			tarea.close(); // lo cierras
	  	    			// esperas a que finalice
	  	    			try{
	  	    				tarea.join();
	  	    				} catch (Exception eno) {};
	  	    				}
	  	    	
	  	        //Vamos a buscar en la base de datos
	  	        Log.d("Kal BUG: ", "Vamos a buscar");
	  	    	 
	  	    	//Creamos un hilo que se dedique a recopilar informacion y avisar de lo
	  	    	//que esta haciendo
	  	    	tarea = new recopilaInformacion (contexto,  textoactual);
	  	    	// Each text change starts a fresh thread that queries with the whole current text.
	  	    	tarea.start();
	  	    }
	    	    }
	        );
	    
	    Bundle extras = getIntent().getExtras(); 
	      
		 // Without extras every field keeps its default (null, 0 or false), and the card below is
		 // filled with those.
		 if(extras != null) {
			Identidad = extras.getString("identidad");
			Fecha = extras.getLong("fecha");
			Fio2 = extras.getInt("fio2");
		    Po2 = extras.getInt("po2");
		    Sao2 = extras.getInt("sao2");
		    VM = extras.getBoolean("vm");
		    Plaquetas = extras.getInt("plaquetas");
		    Bilirrubina = extras.getDouble("bilirrubina");
		    TAM = extras.getInt("tam");
		    Dopamina = extras.getDouble("dopamina");
		    Noradrenalina = extras.getDouble("noradrenalina");
		    Dobutamina = extras.getBoolean("dobutamina");
		    GCS = extras.getInt("gcs");
		    Creatinina = extras.getDouble("creatinina");
		    Diuresis = extras.getInt("diuresis");
		    Grabado = extras.getBoolean("grabado");		    		    		   
		 }//if
		    
		 eBuscar.setText(Identidad);
		 //Rellenamos la ficha con el sofa actual
		 FichaSofa sofaprueba = new FichaSofa(this);
    	 sofaprueba.ponIdentidad(Identidad);
    	 sofaprueba.ponFecha(Long.toString(Fecha));
    	 sofaprueba.ponOxigenacion(Fio2, Po2, VM);
    	 sofaprueba.ponPlaquetas(Plaquetas);
    	 sofaprueba.ponBilirrubina(Bilirrubina);
    	 sofaprueba.ponHemodinamica(TAM, Dopamina, Noradrenalina, Dobutamina);
    	 sofaprueba.ponGcs(GCS);
    	 sofaprueba.ponRenal(Creatinina, Diuresis);
    	    
    	 lstOpciones = findViewById(R.id.listview);
    	    
    	 lstOpciones.setOnItemClickListener(new AdapterView.OnItemClickListener()
    	 {
    		 @Override
    		 public void onItemClick(AdapterView<?> parent, View arg1,
    				 		  int position, long id)
    		 {
    			 Log.d("Kal BUG: ","Hemos hecho click en la posici\u00f3n "+position);
    		 }
    		 });
    	 
    	 // The list is usable only when an identity arrived. This listener replaces the logging
    	 // one set just above.
    	 if (Identidad != null && !Identidad.equals("")) {
    		 lstOpciones.setVisibility(View.VISIBLE);
					lstOpciones.setOnItemClickListener(new AdapterView.OnItemClickListener()
					{
						@Override
					    public void onItemClick(AdapterView<?> parent, View arg1,
					    		  int position, long id)
					    		{
					    		primerplanoItem(position);
					    		}
					    });
					lstOpciones.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
					{
						@Override
					    public boolean onItemLongClick(AdapterView<?> parent, View arg1,
					    		  int position, long id)
					    		{
					    		preguntasiBorra(position);
					    		return true;
					    		}
					    });
		 }else {
			lstOpciones.setVisibility(View.GONE);
		 }
	}//oncreate

@Override
public void onBackPressed() {
	Intent intent = new Intent();		
	// Hands the grabado flag back to the activity that started this one.
	intent.putExtra("grabado", Grabado);
	setResult(RESULT_OK, intent);
	finish();
	}
//Imprimimos las caracteristicas de la seleccion de nuestra lista
public void primerplanoItem(final int position) {
			
	int Codigo = -1;
		    
	 SofaSQLiteHelper ayudante =
			new SofaSQLiteHelper(this, "DBSofa", null, 2);
			SQLiteDatabase db = ayudante.getWritableDatabase();

		    // The list position is mapped back to a row by counting, newest first, the rows whose
		    // identidad contains the search text, as the list shows them. If no row reaches that
		    // position, Codigo stays -1 and the next query finds nothing.
		    Cursor c = db.rawQuery("SELECT codigo, identidad from Sofa " +
		       		             "WHERE identidad LIKE ?" +
		       		             " ORDER BY fecha DESC",
		       		             new String [] {"%"+eBuscar.getText().toString()+"%"});
		    //Nos aseguramos de que existe al menos un registro
		    if (c.moveToFirst()) {
		         int contador = 0;
		         //Recorremos el cursor hasta que no haya registros
		         do {
		        	 int codigofila = c.getInt(0);
		            	 if (contador == position) {
		            		 Codigo = codigofila;
		            	 }
		            	 contador++;
		         } while(c.moveToNext());
		    }
		    c.close();
		    
		    // The column indexes below follow the column order of the Sofa table: 1 identidad, 2
		    // fecha, 4 to 9 the points per organ.
		    Cursor cA = db.rawQuery("SELECT * from Sofa " +
		   		             "WHERE codigo=?", new String [] {Integer.toString(Codigo)});
		    FichaSofa fichadatos = new FichaSofa(this);
		
		   if (cA.moveToFirst()) {
		    	// Recorremos el cursor hasta que no haya datos
		    	do {
		   		 fichadatos.ponIdentidad(cA.getString(1));
		   		 fichadatos.ponFecha(cA.getString(2));
		   		 fichadatos.ponPuntosporoxigenacion(cA.getInt(4));
		   		 fichadatos.ponPuntosporplaquetas(cA.getInt(5));
		   		 fichadatos.ponPuntosporbilirrubina(cA.getInt(6));
		   		 fichadatos.ponPuntosporhemodinamica(cA.getInt(7));
		   		 fichadatos.ponPuntosporgcs(cA.getInt(8));
		   		 fichadatos.ponPuntosporrenal(cA.getInt(9));
		    		} while(cA.moveToNext());
		    }
			cA.close();
		    db.close();	    
		    // A record keeps no total maximum SOFA, so -1 hides that row in Detalles.
		    Intent i = new Intent(this, Detalles.class);
		    i.putExtra("puntosporoxigenacion", fichadatos.dimePuntosporoxigenacion());
		    i.putExtra("puntosporplaquetas", fichadatos.dimePuntosporplaquetas());
		    i.putExtra("puntosporbilirrubina", fichadatos.dimePuntosporbilirrubina());
		    i.putExtra("puntosporhemodinamica", fichadatos.dimePuntosporhemodinamica());
		    i.putExtra("puntosporgcs", fichadatos.dimePuntosporgcs());
		    i.putExtra("puntosporrenal", fichadatos.dimePuntosporrenal());
		    i.putExtra("puntossofa", fichadatos.dimeSofa());
		    i.putExtra("completo", fichadatos.estaCompleto());
		    i.putExtra("totalmaxsofa", -1);
		    startActivity(i);
		}

//Confirmamos si desea borrar
public void preguntasiBorra(final int position) {
	String pregunta = getResources().getString(R.string.preguntaborrado);
	String advertencia = getResources().getString(R.string.advertencia);
	String mensajesi = getResources().getString(R.string.si);
	String mensajeno = getResources().getString(R.string.no);
	AlertDialog.Builder ad = new AlertDialog.Builder(this);
	ad.setTitle(pregunta);
	ad.setMessage(advertencia);
	ad.setPositiveButton(mensajesi, new DialogInterface.OnClickListener() {      
	           public void onClick(DialogInterface dialog, int id) {
	        	   borraDatos(position);
	              } 
	});
	
	ad.setNegativeButton(mensajeno,   
	           new DialogInterface.OnClickListener() 
	    	{
	   public void onClick(DialogInterface dialog, int id) {
	             	dialog.cancel();
	        } });
	ad.show();
}

/**
 * A new adapter is built on every call, so the list always shows exactly the array passed in.
 */
public void refrescaPantalla(ObjetoItem[] datos) {
	Log.d("Kal BUG: ","Hemos entrado en refrescaPantalla");
	
	adaptador = new AdaptadorTitulares(this, datos);
	lstOpciones.setVisibility(View.VISIBLE);
	lstOpciones.setAdapter(adaptador);
	adaptador.notifyDataSetChanged();
}

//Funcion para borrar los datos del paciente del sofa previo
 public void borraDatos(final int position) {

	int Codigo = -1;
	
	SofaSQLiteHelper ayudante =
		new SofaSQLiteHelper(this, "DBSofa", null, 2);
		SQLiteDatabase db = ayudante.getWritableDatabase();

		    // Same position-to-row mapping as primerplanoItem, keyed on the search box.
		    Cursor c = db.rawQuery("SELECT codigo, identidad from Sofa " +
		    		             "WHERE identidad LIKE ?"+" ORDER BY fecha DESC", new String [] {"%"+eBuscar.getText().toString()+"%"});
		        
		    //Nos aseguramos de que existe al menos un registro
		    if (c.moveToFirst()) {
		    	int contador = 0;
		         //Recorremos el cursor hasta que no haya registros
		         do {
		        	 int codigofila = c.getInt(0);
		            	 if (contador == position) {
		            		 Codigo = codigofila;
		            	 }
		         contador++;
		         } while(c.moveToNext());
		    }

	    //borramos
	    db.execSQL("DELETE FROM Sofa WHERE codigo="+
	    		Codigo);
        c.close();
	    db.close();

		// Se vuelve a leer la lista de la base de datos, ya sin el registro borrado
		tarea = new recopilaInformacion(this, eBuscar.getText().toString());
		tarea.start();

		}

/**
 * Calendar.MONTH is 0-based, hence the +1. The result is day/month/year with no zero padding, so a
 * MONTH of 0 prints as 1.
 */
static String convierteAFecha(long milliFecha){
		Calendar calendario;
		calendario = Calendar.getInstance();
		calendario.setTimeInMillis(milliFecha);
		int anio = calendario.get(Calendar.YEAR);
		int mes = calendario.get(Calendar.MONTH)+1;
		int dia = calendario.get(Calendar.DAY_OF_MONTH);	    
		return ""+dia+"/"+mes+"/"+anio;
	}

 
 //Tarea que recopila informacion y va indicando como va con el progreso bar
 private static class recopilaInformacion extends Thread {
	    /**
	     * Static, so it is shared by every instance. close() on any instance stops whichever
	     * thread is running, and run() sets it back to true.
	     */
	    static boolean corriendo = false;
	 String texto;
	 Context contexto;
	 
	 //Constructor de la clase
	 protected recopilaInformacion(Context contexto, String textoenviado) {
		 this.contexto = contexto;
		 texto = textoenviado;
	 }
	
	public void run() {
		corriendo = true;
		
	    // In the normal path the loop body runs once, because corriendo is reset to false at the
	    // end of the try.
	    while (corriendo) {
	    	try{
	        // Codigo de ejecucion del hilo
	    		Log.d("Kal BUG:","Vamos a abrir la base de datos");
	    		
	    		SofaSQLiteHelper ayudante =
	             				new SofaSQLiteHelper(this.contexto, "DBSofa", null, 2);
	                SQLiteDatabase db = ayudante.getWritableDatabase();
	                	        
	                Cursor c = db.rawQuery("SELECT identidad, fecha, sofa, " +
	                		"Puntosporoxigenacion, Puntosporplaquetas, " +
				             	"Puntosporbilirrubina, " +
				             	"Puntosporhemodinamica, Puntosporgcs, " +
				             	"Puntosporrenal from Sofa WHERE identidad LIKE ?"+
	                		   " ORDER BY fecha DESC", new String [] {"%"+texto+"%"});
	      
	                int contador = c.getCount();
	                // Sized from getCount, so dato never goes past the last slot. The array is
	                // static and replaced on every search.
	                datos = new ObjetoItem[contador];
	                		        
	                // MOSTRAMOS LA BARRA
	                Log.d("Kal BUG: ","Mostramos la barra");
	                Message msgShowBar = Message.obtain();
	                msgShowBar.what = BARRA_MUESTRA;
	                // Views are only touched through manejadorsofa. Its messages are handled on
	                // the thread that created it in onCreate.
	                manejadorsofa.sendMessage(msgShowBar);
	                	                               
	                //CAMBIAMOS EL MAXIMO DE LA BARRA
	                Message msgBarraMax = Message.obtain();		                  
	                msgBarraMax.what = BARRA_MAX;
	                // The handler reads obj through toString, so an Integer here and a String for
	                // progress both parse.
	                msgBarraMax.obj = contador;
	                manejadorsofa.sendMessage(msgBarraMax);
	                
	                        	               
                	int dato = 0;
                	String sofatemp;
                	int Puntosporoxigenaciontemp; 
				     int Puntosporplaquetastemp; 
				     int Puntosporbilirrubinatemp;
				     int Puntosporhemodinamicatemp; 
				     int Puntosporgcstemp;
				     int Puntosporrenaltemp;
				     String identidadtemp;
				     String fechatemp;

	                // Vamos a empezar a depositar informacion
	                if (corriendo == true && c.moveToFirst()) {
	                    //Recorremos el cursor hasta que no haya mas registros
	                    do {
	                   	                	
	                   	Log.d("Kal BUG: ","Objeto "+dato+" de "+contador); 	                	
	                   	identidadtemp = c.getString(0);
	                    // fecha is stored as epoch milliseconds and shown as day/month/year.
	                    fechatemp = Sofa.convierteAFecha(c.getLong(1));
	                    sofatemp = c.getString(2);
	                		             
	                    Puntosporoxigenaciontemp = c.getInt(3); 
	                    Puntosporplaquetastemp = c.getInt(4); 
	                    Puntosporbilirrubinatemp = c.getInt(5);
	                    Puntosporhemodinamicatemp = c.getInt(6); 
	                    Puntosporgcstemp = c.getInt(7);
	                    Puntosporrenaltemp = c.getInt(8);
	                    
	                    datos[dato] = new ObjetoItem(identidadtemp, 
	                    		sofatemp, fechatemp,
	                    		Puntosporoxigenaciontemp, Puntosporplaquetastemp, 
	                    		Puntosporbilirrubinatemp, Puntosporhemodinamicatemp,
	                    		Puntosporgcstemp, Puntosporrenaltemp);
	                    dato++;
	                    
	                    //ACTUALIZAMOS EL PROGRESO
	                    Message msgShowProgreso = Message.obtain();		                  
	                    msgShowProgreso.what = BARRA_PROGRESO;
	                    msgShowProgreso.obj = Integer.toString(dato);
	                    manejadorsofa.sendMessage(msgShowProgreso);
	                    Log.d("Kal BUG: ","Hemos informado a la barra que hay uno m\u00e1s");
	                    
	                   	//SI HEMOS TERMINADO, SALIMOS
	                    } while(corriendo == true && c.moveToNext());
	                }
	                
	                /*Al finalizar se oculta la barra*/
	                c.close();
	                db.close();
	                Message msgHideBar = Message.obtain();
	                msgHideBar.what = BARRA_OCULTA;
	                manejadorsofa.sendMessage(msgHideBar);
	                
	                //ANTES DE SALIR COMPROBAMOS SI CORREMOS
            if (corriendo == true) {
	            	// AVISAMOS AL MANEJADOR QUE HEMOS TERMINADO
	                Log.d("Kal BUG: ","Vamos a pedir al manejador que ejecute");
	                Message msgexecution = Message.obtain();
	                msgexecution.what = EJECUTA;
	                msgexecution.obj = datos;
	                manejadorsofa.sendMessage(msgexecution);	  
	                Log.d("Kal BUG: ","El manejador ha terminado");
	                }
            		
            corriendo = false;
            	} catch (Exception e) {	          
	            e.printStackTrace();	                
	            // Without this a failing search would be retried forever.
	            corriendo = false;
	            }
	            }
	    }
		
	public boolean estaCorriendo(){	    	
        return corriendo;
    	}
    
    public void close() {
        corriendo = false;
    	}
	     
}


/**
 * Each row shows the sofa value, the date and the identity of the matching item in datos.
 */
class AdaptadorTitulares extends ArrayAdapter<ObjetoItem> {
	
	Activity context;
	ObjetoItem [] datos;

	AdaptadorTitulares(Activity context, ObjetoItem [] datos) {
		super(context, R.layout.listitem_sofaprevio, datos);
		this.context = context;
		this.datos = datos;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = context.getLayoutInflater();
		View item = inflater.inflate(R.layout.listitem_sofaprevio, null);

		TextView Lisofa = item.findViewById(R.id.LiSofa);
		Lisofa.setText(datos[position].getSofa());
			
		TextView LiFecha = item.findViewById(R.id.LiFecha);
		LiFecha.setText(datos[position].getFecha());
		
		Log.d("Kal BUG: ","Hasta aqu\u00ed todo correcto");
		Log.d("Kal BUG: ","El LiSofa vale "+datos[position].getSofa());
		Log.d("Kal BUG: ","El LiFecha vale "+datos[position].getFecha());
		Log.d("Kal BUG: ","El LiIdentidad vale "+datos[position].getIdentidad());
		
		TextView LiIdentidad = item.findViewById(R.id.LiIdentidad);
		LiIdentidad.setText("Id: "+datos[position].getIdentidad());		
						
		return(item);
	}
}

/**
 * Holds the activity through a WeakReference, so pending messages do not keep it alive.
 */
static class MiHandler extends Handler {
    WeakReference<Sofa> referencia;

    MiHandler(Sofa sofa) {
        referencia = new WeakReference<Sofa>(sofa);
        }
    
    public void handleMessage(Message mensaje) {
        Sofa sofa = referencia.get();

	switch(mensaje.what) {
	case BARRA_MUESTRA:
		sofa.barra.setVisibility(View.VISIBLE);
		break;
	case BARRA_OCULTA:		
		sofa.barra.setVisibility(View.INVISIBLE);
		break;
	case BARRA_MAX:
		int maximo;
		maximo = Integer.valueOf(mensaje.obj.toString());
		sofa.barra.setMax(maximo);
		break;
	case BARRA_PROGRESO:
		int progreso;
		progreso = Integer.valueOf(mensaje.obj.toString());		
		sofa.barra.setProgress(progreso);
		break;
	case EJECUTA:
		// Stores the results in the static datos as well.
		datos = (ObjetoItem[]) mensaje.obj;
		sofa.refrescaPantalla(datos);
		sofa.barra.setVisibility(View.INVISIBLE);
		break;
		
                }
	   }
	}
}
