package org.zenranor.sofa;

import android.app.Activity;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.lang.ref.WeakReference;
import java.util.Calendar;

public class PaginaPrincipal extends Fragment {
	Context contexto;
	/**
	 * The int inputs hold the last value parsed from their field. They are -1 when the field is
	 * empty or does not parse, and 0 right after lanzarNuevo. anio, mes and dia are only written
	 * by fechaActual.
	 */
	int Sofa, anio, mes, dia, Fio2, Po2, Plaquetas, Diuresis, TAM, GCS;

	/**
	 * These ints serve two roles: request codes for startActivityForResult and what codes for
	 * handler messages. For example, 1 is both the Tension request and the points-line message.
	 */
	private static final int RESET=5, PON_PUNTOS_ACTUAL=1, BORRA_PUNTOS_ACTUAL=2, PON_DESGLOSE=3, PON_RESULTADO=4, MODO=9;
	private static final int INFO_MORTALIDAD=7, INFO_BASE=6, QSOFA=8;

	/**
	 * Unlike the other inputs, Dopamina and Noradrenalina fall back to 0, not -1, when their field
	 * is empty or unparsable. Kilogramos keeps the weight last returned by Drogas so the next
	 * launch receives it.
	 */
	double Kilogramos, Bilirrubina, Creatinina, Dopamina, Noradrenalina;
	/**
	 * CambiadoTAM tells onResume to copy TAM into its field once. Grabado blocks a second insert
	 * for the same record until lanzarNuevo clears it.
	 */
	boolean Dobutamina, CambiadoTAM, VM, Grabado;
	String Identidad, drogatemp;
	static String mortalidad1, mortalidad2;
	TextView panelpuntos, paneldesglose, panelresultado;
	/**
	 * Fecha holds the date in millis. It changes only when leeFecha accepts a date or fechaActual
	 * sets today.
	 */
	static long Fecha;
	public static EditText txtFecha;

	FichaSofa ficha;
	/**
	 * The field is static so the static BorraPuntos thread can post to it. Whichever fragment last
	 * ran onActivityCreated or onResume owns it.
	 */
	private static MiHandlerPrincipal manejador;
	BorraPuntos borrapuntos;

	private ImageButton bFecha, bTension, bDopa, bNora, bGcs;
	private EditText txtIdentidad, txtFio2, txtPo2, txtPlaquetas, txtBilirrubina, txtTAM, txtDopa, txtNora, txtGcs, txtCreatinina, txtDiuresis;
	private LinearLayout panel;
	private FloatingActionButton bOtro;
	private CheckBox cVM, cDobuta;
	private TextView info;
	private TextView modo;
	/**
	 * These hold a rate returned by Drogas until onResume writes it into its field.
	 */
	double ritmonora, ritmodopa;

	public PaginaPrincipal() {
		Grabado=false;

	}

	/**
	 * attachToRoot is false because the fragment manager adds the returned view to the container
	 * itself.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.principal, container, false);

	}

	/**
	 * Restores state, creates the handler, FichaSofa and timer thread, finds the views and wires
	 * the listeners. This needs getView(), which is non-null only after onCreateView.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mortalidad1=getActivity().getString(R.string.mortalidad1);
		mortalidad2=getActivity().getString(R.string.mortalidad2);
		// On a first creation the fields keep Java defaults: 0, false and null.
		if (savedInstanceState!=null) {
			Identidad=savedInstanceState.getString("Identidad");
			Fecha=savedInstanceState.getLong("Fecha");
			Fio2=savedInstanceState.getInt("Fio2");
			Po2=savedInstanceState.getInt("Po2");
			VM=savedInstanceState.getBoolean("VM");
			Plaquetas=savedInstanceState.getInt("Plaquetas");
			Bilirrubina=savedInstanceState.getDouble("Bilirrubina");
			TAM=savedInstanceState.getInt("TAM");
			Dopamina=savedInstanceState.getDouble("Dopamina");
			Noradrenalina=savedInstanceState.getDouble("Noradrenalina");
			Dobutamina=savedInstanceState.getBoolean("Dobutamina");
			GCS=savedInstanceState.getInt("GCS");
			Creatinina=savedInstanceState.getDouble("Creatinina");
			Diuresis=savedInstanceState.getInt("Diuresis");
			Sofa=savedInstanceState.getInt("Sofa");
			Kilogramos=savedInstanceState.getDouble("Kilogramos");
			drogatemp=savedInstanceState.getString("drogatemp");
			ritmodopa=savedInstanceState.getDouble("ritmodopa");
			ritmonora=savedInstanceState.getDouble("ritmonora");
			Grabado=savedInstanceState.getBoolean("Grabado");

		}

		contexto=getActivity();
		// Restored text fires the listeners below before onResume, so they need a handler already.
		manejador=new MiHandlerPrincipal(this);
		setHasOptionsMenu(true);
		// ficha is not stored in the Bundle. It is rebuilt from the restored field text through
		// the listeners below.
		ficha=new FichaSofa(contexto);
		borrapuntos=new BorraPuntos();
		// This replaces any restored Fecha with today. A valid date still in the date field sets
		// it back when its listener runs leeFecha.
		fechaActual();

		info=getView().findViewById(R.id.info);
		modo=getView().findViewById(R.id.modo);
		panel=getView().findViewById(R.id.panel);
		txtIdentidad=getView().findViewById(R.id.respondeidentidad);
		txtFecha=getView().findViewById(R.id.respondefecha);
		txtFio2=getView().findViewById(R.id.respondefio2);
		txtPo2=getView().findViewById(R.id.respondepo2);
		cVM=getView().findViewById(R.id.vm);
		txtPlaquetas=getView().findViewById(R.id.respondeplaquetas);
		txtBilirrubina=getView().findViewById(R.id.respondebilirrubina);
		txtTAM=getView().findViewById(R.id.respondemedia);
		txtDopa=getView().findViewById(R.id.respondedopamina);
		txtNora=getView().findViewById(R.id.respondenoradrenalina);
		cDobuta=getView().findViewById(R.id.dobutamina);
		txtGcs=getView().findViewById(R.id.respondegcs);
		txtCreatinina=getView().findViewById(R.id.respondecreatinina);
		txtDiuresis=getView().findViewById(R.id.respondediuresis);

		// Tapping the result panel first stores the record if it qualifies, then opens the Sofa
		// activity with every value. Its reply under PON_RESULTADO updates Grabado.
		panel.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				leePantallaYGrabaSiProcede();
				Intent i=new Intent(contexto, Sofa.class);
				i.putExtra("identidad", Identidad);
				i.putExtra("fecha", Fecha);
				i.putExtra("fio2",Fio2);
				i.putExtra("po2",Po2);
				i.putExtra("vm",VM);
				i.putExtra("plaquetas",Plaquetas);
				i.putExtra("bilirrubina",Bilirrubina);
				i.putExtra("tam", TAM);
				i.putExtra("dopamina",Dopamina);
				i.putExtra("noradrenalina",Noradrenalina);
				i.putExtra("dobutamina",Dobutamina);
				i.putExtra("gcs", GCS);
				i.putExtra("creatinina",Creatinina);
				i.putExtra("diuresis", Diuresis);
				i.putExtra("grabado",Grabado);
				startActivityForResult(i, PON_RESULTADO);
			}
		});

		// A change to the identity only refreshes the mode label. Identidad itself is read only in
		// leePantallaYGrabaSiProcede.
		txtIdentidad.addTextChangedListener(new TextChangedListener<EditText>(txtIdentidad){
			public void onTextChanged(EditText target, Editable s){
				compruebaModo();
			}
		});

		txtFecha.addTextChangedListener(new TextChangedListener<EditText>(txtFecha){
			public void onTextChanged(EditText target, Editable s){
				leeFecha();
				compruebaModo();
			}
		});

		// FiO2, PO2 and the VM checkbox feed one component, so each of their listeners rereads all
		// three through leeOxigenacion.
		txtFio2.addTextChangedListener(new TextChangedListener<EditText>(txtFio2){
			public void onTextChanged(EditText target, Editable s){
				leeOxigenacion();
				muestraDesglose();
			}
		});

		txtPo2.addTextChangedListener(new TextChangedListener<EditText>(txtPo2){
			public void onTextChanged(EditText target, Editable s){
				leeOxigenacion();
				muestraDesglose();
			}
		});

		// Checkboxes have no text watcher, so a click triggers the same reread.
		cVM.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				leeOxigenacion();
				muestraDesglose();
			}
		});

		txtPlaquetas.addTextChangedListener(new TextChangedListener<EditText>(txtPlaquetas){
			public void onTextChanged(EditText target, Editable s){
				leePlaquetas();
				muestraDesglose();
			}
		});

		txtBilirrubina.addTextChangedListener(new TextChangedListener<EditText>(txtBilirrubina){
			public void onTextChanged(EditText target, Editable s){
				leeBilirrubina();
				muestraDesglose();
			}
		});

		// TAM, both drug fields and the dobutamine box all go through leeHemodinamica, which
		// rereads all four together.
		txtTAM.addTextChangedListener(new TextChangedListener<EditText>(txtTAM){
			public void onTextChanged(EditText target, Editable s){
				leeHemodinamica();
				muestraDesglose();
			}
		});

		txtDopa.addTextChangedListener(new TextChangedListener<EditText>(txtDopa){
			public void onTextChanged(EditText target, Editable s){
				leeHemodinamica();
				muestraDesglose();
			}
		});

		txtNora.addTextChangedListener(new TextChangedListener<EditText>(txtNora){
			public void onTextChanged(EditText target, Editable s){
				leeHemodinamica();
				muestraDesglose();
			}
		});

		cDobuta.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				leeHemodinamica();
				muestraDesglose();
			}
		});

		txtGcs.addTextChangedListener(new TextChangedListener<EditText>(txtGcs){
			public void onTextChanged(EditText target, Editable s){
				leeGcs();
				muestraDesglose();
			}
		});

		// Creatinine and diuresis together make up one component, so either field rereads both.
		txtCreatinina.addTextChangedListener(new TextChangedListener<EditText>(txtCreatinina){
			public void onTextChanged(EditText target, Editable s){
				leeRenal();
				muestraDesglose();
			}
		});
		txtDiuresis.addTextChangedListener(new TextChangedListener<EditText>(txtDiuresis){
			public void onTextChanged(EditText target, Editable s){
				leeRenal();
				muestraDesglose();
			}
		});

		panelpuntos=getView().findViewById(R.id.puntosactual);
		paneldesglose=getView().findViewById(R.id.puntosdesglose);
		panelresultado=getView().findViewById(R.id.puntostotal);


		bFecha=getView().findViewById(R.id.botonFecha);
		bFecha.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
				new SelectDateFragment().show(getFragmentManager(),
						"SelectorFecha");
			}
		});

		bTension=getView().findViewById(R.id.botonTension);
		bTension.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
				lanzarTension();
			}
		});

		bDopa=getView().findViewById(R.id.botonDopa);
		bDopa.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
				lanzarDrogascalc("dopa");
			}
		});

		bNora=getView().findViewById(R.id.botonNora);
		bNora.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
				lanzarDrogascalc("nora");
			}
		});

		bGcs=getView().findViewById(R.id.botonGCS);
		bGcs.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				lanzarGcs();
			}
		});

		// The new-record button stores the current record if it qualifies, then clears the screen.
		bOtro=getView().findViewById(R.id.botonnuevo);
		bOtro.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				lanzarNuevo();
			}
		});


	}

	public void onResume() {
		super.onResume();
		// The handler is created again because the static field may have been replaced by another
		// instance. The new one refers to this resumed fragment.
		manejador=new MiHandlerPrincipal(this);
		// onActivityResult runs before onResume, so values returned by Tension, Drogas and Gcs are
		// first stored in fields. They are written into the EditTexts here, and the text listeners
		// then re-read them into ficha.
		// Each returned value is written once, then cleared, so a value typed later stays.
		if (CambiadoTAM) {
			((EditText) getView().findViewById(R.id.respondemedia)).setText(Integer.toString(TAM));
			CambiadoTAM=false;
		}
		// The -1 default for a missing "ritmo" extra, and the 0 after a reset or once written,
		// all fail this test, so the field is left as typed.
		if (ritmodopa>0) {
			((EditText) getView().findViewById(R.id.respondedopamina)).setText(Double.toString(ritmodopa));
			ritmodopa=0;
		}
		if (ritmonora>0) {
			((EditText) getView().findViewById(R.id.respondenoradrenalina)).setText(Double.toString(ritmonora));
			ritmonora=0;
		}
		// GCS is written on every resume and never cleared. A typed value survives because leeGcs
		// keeps GCS equal to the text. The 0 left by a reset and the -1 for an empty field fail
		// the 3 to 15 test.
		if ((GCS>2) && (GCS<16)) {
			((EditText) getView().findViewById(R.id.respondegcs)).setText(Integer.toString(GCS));
		}

		// The panels and the mode label are redrawn after the returned values are written.
		muestraDesglose();
		compruebaModo();
	}


	public void onActivityResult(int requestCode, int resultCode, Intent intent){
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode){
			case PON_RESULTADO:
				// A cancelled child activity leaves every field unchanged.
				if (resultCode == Activity.RESULT_OK) {
					Grabado = intent.getBooleanExtra("grabado", false);
				}
				break;
			case PON_PUNTOS_ACTUAL:
				if (resultCode == Activity.RESULT_OK){
					// A missing extra gives -1, but onResume copies TAM only when "tamcambiada"
					// came back true.
					TAM=intent.getIntExtra("tensionmedia",-1);
					CambiadoTAM=intent.getBooleanExtra("tamcambiada",false);
				}
				break;
			case BORRA_PUNTOS_ACTUAL:
				if (resultCode == Activity.RESULT_OK){
					// El intent indica qué droga se ha calculado
					drogatemp=intent.getStringExtra("drogatemp");
					// Any tag other than "nora" is treated as dopamine.
					if (drogatemp.equals("nora")){
						ritmonora=intent.getDoubleExtra("ritmo", -1);
					}else {
						ritmodopa=intent.getDoubleExtra("ritmo", -1);

					}
					// The weight is kept and sent back on the next Drogas launch.
					Kilogramos=intent.getDoubleExtra("kilogramos",-1);
				}
				break;
			case PON_DESGLOSE:
				if (resultCode == Activity.RESULT_OK){
					// The key "cgs" is read as it stands. A missing extra gives -1, which onResume
					// ignores.
					GCS=intent.getIntExtra("cgs",-1);
				}
				// Gcs sends no "grabado", so the flag keeps its value.
				if (resultCode == Activity.RESULT_OK){
					Grabado = intent.getBooleanExtra("grabado", Grabado);
				}
				break;
		}
	}

	/**
	 * Only the raw fields are saved here. ficha and CambiadoTAM are not saved; ficha is refilled
	 * from the restored text.
	 */
	public void onSaveInstanceState(Bundle outState){
		outState.putString("Identidad",Identidad);
		outState.putLong("Fecha",Fecha);
		outState.putInt("Fio2", Fio2);
		outState.putInt("Po2", Po2);
		outState.putBoolean("VM", VM);
		outState.putInt("Plaquetas", Plaquetas);
		outState.putDouble("Bilirrubina", Bilirrubina);
		outState.putInt("TAM", TAM);
		outState.putDouble("Dopamina", Dopamina);
		outState.putDouble("Noradrenalina", Noradrenalina);
		outState.putBoolean("Dobutamina", Dobutamina);
		outState.putInt("GCS", GCS);
		outState.putDouble("Creatinina", Creatinina);
		outState.putInt("Diuresis",Diuresis);
		outState.putInt("Sofa", Sofa);
		outState.putDouble("Kilogramos", Kilogramos);
		outState.putString("drogatemp",drogatemp);
		outState.putDouble("ritmodopa", ritmodopa);
		outState.putDouble("ritmonora", ritmonora);
		outState.putBoolean("Grabado",Grabado);
		super.onSaveInstanceState(outState);
	}

	public void lanzarTension(){
		Intent i=new Intent(getActivity(), Tension.class);
		startActivityForResult(i, PON_PUNTOS_ACTUAL);
	}

	/**
	 * Passes the drug tag and the last weight. The reply is handled under the BORRA_PUNTOS_ACTUAL
	 * request code.
	 */
	public void lanzarDrogascalc(String droga){
		Intent i=new Intent(getActivity(), Drogas.class);
		i.putExtra("droga",droga);
		i.putExtra("kilogramos",Kilogramos);
		startActivityForResult(i, BORRA_PUNTOS_ACTUAL);
	}

	public void lanzarGcs(){
		Intent i=new Intent(getActivity(), Gcs.class);
		startActivityForResult(i, PON_DESGLOSE);
	}

	/**
	 * Opens the database "DBSofa" at version 2. It builds a row from the identity, the date in
	 * millis, the total and the six component points. For example, tapping the panel twice on one
	 * record inserts on the first tap only, because Grabado is then true.
	 */
	public void lanzarGrabar(){
		if (ficha.estaCompleto()){
			SofaSQLiteHelper sofa=new SofaSQLiteHelper(getActivity(),"DBSofa", null, 2);
			SQLiteDatabase db=sofa.getWritableDatabase();
			if(db!=null){
				ContentValues nuevareg=new ContentValues();
				nuevareg.put("identidad", Identidad);
				nuevareg.put("fecha", Fecha);
				nuevareg.put("sofa", ficha.dimeSofa());
				nuevareg.put("puntosporoxigenacion",ficha.dimePuntosporoxigenacion());
				nuevareg.put("puntosporplaquetas",ficha.dimePuntosporplaquetas());
				nuevareg.put("puntosporbilirrubina",ficha.dimePuntosporbilirrubina());
				nuevareg.put("puntosporhemodinamica",ficha.dimePuntosporhemodinamica());
				nuevareg.put("puntosporgcs",ficha.dimePuntosporgcs());
				nuevareg.put("puntosporrenal",ficha.dimePuntosporrenal());
				if (!Grabado) {
					db.insert("Sofa", null, nuevareg);
					Grabado=true;
				}
			}
			db.close();
		}
	}

	public void lanzarAjustes(){
		Intent i=new Intent(getActivity(), Ajustes.class);
		startActivity(i);
	}

	public void lanzarAcercade() {
		Intent i=new Intent(getActivity(), Acercade.class);
		startActivity(i);
	}

	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.principal, menu);
	}

	/**
	 * Returning false for any other item leaves it to default menu handling.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.ajustes:
				lanzarAjustes();
				return true;
			case R.id.about:
				lanzarAcercade();
				return true;
		}
		return false;
	}

	/**
	 * Rereads every input into ficha, except the date, which its own listener keeps current. Each
	 * reader posts its own points line, so the renal line, sent last, is the one left on screen.
	 */
	public void leePantallaYGrabaSiProcede(){
		leeIdentidad();
		leeOxigenacion();
		leePlaquetas();
		leeBilirrubina();
		leeHemodinamica();
		leeGcs();
		leeRenal();
		// A row is only stored when an identity and a valid date were typed and all six
		// components are scored, as compruebaModo shows. Otherwise the screen works as a free
		// calculator.
		if (!(Identidad.isEmpty()) && new ClaseFecha(txtFecha.getText().toString()).esFecha()) {
			if (ficha.estaCompleto()) {
				lanzarGrabar();
			}
		}
	}

	/**
	 * Stores the record if it qualifies, then resets the fields. Each setText("") goes through the
	 * listeners, which reparse the empty text: most fields become -1, the drug fields 0, and ficha
	 * is updated.
	 */
	public void lanzarNuevo(){
		leePantallaYGrabaSiProcede();
		Identidad="";
		// Fecha becomes -1 only briefly. leeFecha leaves it alone for empty text, and fechaActual
		// at the end sets today.
		Fecha=-1;
		Fio2=0;
		Po2=0;
		VM=false;
		Plaquetas=0;
		Bilirrubina=0;
		TAM=0;
		Dopamina=0;
		Noradrenalina=0;
		Dobutamina=false;
		GCS=0;
		Creatinina=0;
		Diuresis=0;
		Sofa=0;
		Kilogramos=0;
		ritmodopa=0;
		ritmonora=0;
		CambiadoTAM=false;
		Grabado=false;
		txtIdentidad.setText("");
		txtFecha.setText("");
		txtFio2.setText("");
		txtPo2.setText("");
		cVM.setChecked(false);
		txtPlaquetas.setText("");
		txtBilirrubina.setText("");
		txtTAM.setText("");
		txtDopa.setText("");
		txtNora.setText("");
		cDobuta.setChecked(false);
		txtGcs.setText("");
		txtCreatinina.setText("");
		txtDiuresis.setText("");
		// This runs last, after the date field is cleared, so the new record starts dated today.
		fechaActual();
	}

	/**
	 * Calendar.MONTH counts from 0, and Time.set takes a 0-based month too, so the values pass
	 * straight through. Time.set with day, month and year gives local midnight. toMillis(true)
	 * ignores the daylight-saving flag.
	 */
	public void fechaActual(){
		final Calendar c = Calendar.getInstance();
		anio = c.get(Calendar.YEAR);
		mes = c.get(Calendar.MONTH);
		dia = c.get(Calendar.DAY_OF_MONTH);
		Time hoy=new Time();
		hoy.set(dia, mes, anio);
		Fecha=hoy.toMillis(true);
	}

	/**
	 * A null or empty text becomes "" so the handler never passes null to Html.fromHtml. Each call
	 * then restarts the clear timer. Interrupting the old thread ends its sleep without sending,
	 * so a line posted at 0 s and another at 3 s is cleared at 8 s.
	 */
	void enviaPuntos(String str) {
		Message msg=Message.obtain();
		msg.what=PON_PUNTOS_ACTUAL;
		if ((str!=null) && (!str.isEmpty())) {
			msg.obj=str;
		} else {
			msg.obj="";
		}
		manejador.sendMessage(msg);
		borrapuntos.interrupt();
		borrapuntos=new BorraPuntos();
		borrapuntos.start();
	}

	/**
	 * Posts the breakdown, then a total and a mortality line when ficha is complete, or an empty
	 * total and the prompt string when it is not. The handler processes these messages in the
	 * order they were sent.
	 */
	void muestraDesglose() {
		Message msg=Message.obtain();
		msg.what=PON_DESGLOSE;
		msg.obj=ficha.dimeDesglose();
		manejador.sendMessage(msg);
		if (ficha.estaCompleto()) {
			Message mensaje=Message.obtain();
			mensaje.what=PON_RESULTADO;
			mensaje.obj=ficha.dimeSofa();
			manejador.sendMessage(mensaje);
			Message info=Message.obtain();
			info.what=INFO_MORTALIDAD;
			// The ficha object itself is sent. The handler reads its total and mortality when it
			// processes the message.
			info.obj=ficha;
			manejador.sendMessage(info);
		} else {
			Message mensaje=Message.obtain();
			mensaje.what=PON_RESULTADO;
			mensaje.obj="";
			manejador.sendMessage(mensaje);
			Message info=Message.obtain();
			info.what=INFO_BASE;
			info.obj=getActivity().getString(R.string.infomarcar);
			manejador.sendMessage(info);
		}
	}


	private void leeIdentidad(){
		Identidad=txtIdentidad.getText().toString();
	}

	/**
	 * Only a valid date updates Fecha. Empty or invalid text keeps the previous value and just
	 * reports it on the points line.
	 */
	private void leeFecha(){
		String str=txtFecha.getText().toString();
		if ((str!=null) && (!str.isEmpty())) {
			ClaseFecha fe=new ClaseFecha(str);
			if (fe.esFecha()) {
				Fecha=fe.dimeFechaEnMillis();
				enviaPuntos("Se ha introducido una fecha");
			} else {
				enviaPuntos("La fecha no es válida");
			}
		} else {
			enviaPuntos("La fecha no es válida");
		}
	}

	/**
	 * Empty or non-integer text becomes -1. For example, "21.5" fails Integer.parseInt, so Fio2 is
	 * -1. A points line is posted only when ficha reports 0 or more; otherwise "" is posted.
	 */
	private void leeOxigenacion(){
		String str=getResources().getString(R.string.puntosporoxigenacion)+"=";
		String temp="";
		temp=temp+txtFio2.getText().toString();
		if (temp.isEmpty()) {
			Fio2=-1;
		} else {
			try {
				Fio2=Integer.parseInt(temp);
			} catch (Exception e) {
				Fio2=-1;
			}
		}
		temp="";
		temp=temp+txtPo2.getText().toString();
		if (temp.isEmpty()) {
			Po2=-1;
		} else {
			try {
				Po2=Integer.parseInt(temp);
			} catch (Exception e) {
				Po2=-1;
			}
		}
		VM=cVM.isChecked();
		ficha.ponOxigenacion(Fio2, Po2, VM);
		str=str+ficha.dimePuntosporoxigenacion();
		if (ficha.dimePuntosporoxigenacion()>-1) {
			enviaPuntos(str);
		} else {
			enviaPuntos("");
		}
	}

	/**
	 * Same pattern as oxygenation, for a single integer field.
	 */
	private void leePlaquetas(){
		String str=getResources().getString(R.string.puntosporplaquetas)+"=";
		String temp="";
		temp=temp+txtPlaquetas.getText().toString();
		if (temp.isEmpty()) {
			Plaquetas=-1;
		} else {
			try {
				Plaquetas=Integer.parseInt(temp);
			} catch (Exception e) {
				Plaquetas=-1;
			}
		}
		ficha.ponPlaquetas(Plaquetas);
		str=str+ficha.dimePuntosporplaquetas();
		if (ficha.dimePuntosporplaquetas()>-1) {
			enviaPuntos(str);
		} else {
			enviaPuntos("");
		}
	}

	/**
	 * Bilirubin is parsed as a double, so "1.2" is accepted and the field becomes -1 only when the
	 * text is empty or unparsable.
	 */
	private void leeBilirrubina(){
		String str=getResources().getString(R.string.puntosporbilirrubina)+"=";
		String temp="";
		temp=temp+txtBilirrubina.getText().toString();
		if (temp.isEmpty()) {
			Bilirrubina=-1;
		} else {
			try {
				Bilirrubina=Double.parseDouble(temp);
			} catch (Exception e) {
				Bilirrubina=-1;
			}
		}
		ficha.ponBilirrubina(Bilirrubina);
		str=str+ficha.dimePuntosporbilirrubina();
		if (ficha.dimePuntosporbilirrubina()>-1) {
			enviaPuntos(str);
		} else {
			enviaPuntos("");
		}
	}

	/**
	 * TAM uses -1 for a missing value, but an empty or bad drug field counts as 0. So a record
	 * with no drugs can still give ficha a complete haemodynamic input.
	 */
	private void leeHemodinamica(){
		String str=getResources().getString(R.string.puntosporhemodinamica)+"=";
		String temp="";
		temp=temp+txtTAM.getText().toString();
		if (temp.isEmpty()) {
			TAM=-1;
		} else {
			try {
				TAM=Integer.parseInt(temp);
			} catch (Exception e) {
				TAM=-1;
			}
		}
		temp="";
		temp=temp+txtDopa.getText().toString();
		if (temp.isEmpty()) {
			Dopamina=0;
		} else {
			try {
				Dopamina=Double.parseDouble(temp);
			} catch (Exception e) {
				Dopamina=0;
			}
		}
		temp="";
		temp=temp+txtNora.getText().toString();
		if (temp.isEmpty()) {
			Noradrenalina=0;
		} else {
			try {
				Noradrenalina=Double.parseDouble(temp);
			} catch (Exception e) {
				Noradrenalina=0;
			}
		}
		Dobutamina=cDobuta.isChecked();
		ficha.ponHemodinamica(TAM, Dopamina, Noradrenalina, Dobutamina);
		str=str+ficha.dimePuntosporhemodinamica();
		if (ficha.dimePuntosporhemodinamica()>-1) {
			enviaPuntos(str);
		} else {
			enviaPuntos("");
		}
	}

	/**
	 * Any integer is passed to ficha, including ones outside the range accepted in onResume.
	 */
	private void leeGcs(){
		String str=getResources().getString(R.string.puntosporgcs)+"=";
		String temp="";
		temp=temp+txtGcs.getText().toString();
		if (temp.isEmpty()) {
			GCS=-1;
		} else {
			try {
				GCS=Integer.parseInt(temp);
			} catch (Exception e) {
				GCS=-1;
			}
		}
		ficha.ponGcs(GCS);
		str=str+ficha.dimePuntosporgcs();
		if (ficha.dimePuntosporgcs()>-1) {
			enviaPuntos(str);
		} else {
			enviaPuntos("");
		}
	}

	/**
	 * Creatinine is parsed as a double and diuresis as an integer. Either one failing becomes -1
	 * independently.
	 */
	private void leeRenal(){
		String str=getResources().getString(R.string.puntosporrenal)+"=";
		String temp="";
		temp=temp+txtCreatinina.getText().toString();
		if (temp.isEmpty()) {
			Creatinina=-1;
		} else {
			try {
				Creatinina=Double.parseDouble(temp);
			} catch (Exception e) {
				Creatinina=-1;
			}
		}
		temp="";
		temp=temp+txtDiuresis.getText().toString();
		if (temp.isEmpty()) {
			Diuresis=-1;
		} else {
			try {
				Diuresis=Integer.parseInt(temp);
			} catch (Exception e) {
				Diuresis=-1;
			}
		}
		ficha.ponRenal(Creatinina, Diuresis);
		str=str+ficha.dimePuntosporrenal();
		if (ficha.dimePuntosporrenal()>-1) {
			enviaPuntos(str);
		} else {
			enviaPuntos("");
		}
	}

	/**
	 * Reads the widgets directly, not Identidad or Fecha, so it is right even before leeIdentidad
	 * runs. Recording mode needs a non-empty identity and a date text that ClaseFecha accepts;
	 * otherwise the label shows free mode.
	 */
	void compruebaModo() {
		boolean grabadatos=false;
		String id=txtIdentidad.getText().toString();
		String fe=txtFecha.getText().toString();
		if ((id!=null) && (!id.isEmpty())) {
			grabadatos=true;
		}
		if ((fe!=null) && (!fe.isEmpty())) {
			ClaseFecha fecha=new ClaseFecha(fe);
			if (!fecha.esFecha()){
				grabadatos=false;
			}
		} else {
			grabadatos=false;
		}
		Message mensaje=Message.obtain();
		mensaje.what=MODO;
		if (grabadatos) {
			mensaje.obj="<font color='#009900'>Los datos serán grabados</font>";
		} else {
			mensaje.obj="<font color='#990000'>Modo libre</font>";
		}
		manejador.sendMessage(mensaje);
	}


	/**
	 * Holds the fragment through a WeakReference, so queued messages do not keep it reachable. Its
	 * Looper is that of the thread that built it, here the main thread, so messages from
	 * BorraPuntos touch views on the main thread.
	 */
	static class MiHandlerPrincipal extends Handler {
		WeakReference<PaginaPrincipal> referencia;

		MiHandlerPrincipal(PaginaPrincipal padre){
			referencia=new WeakReference<PaginaPrincipal>(padre);
		}

		public void handleMessage(Message message) {
			PaginaPrincipal padre=referencia.get();
			// A message that arrives after the fragment was collected has nothing to update.
			if (padre==null) return;
			switch (message.what) {
				case PON_PUNTOS_ACTUAL:
					String temp=(String) message.obj;
					padre.panelpuntos.setText(Html.fromHtml(temp));
					break;
				// Sent by BorraPuntos 5 s after the last points line, to blank that line.
				case BORRA_PUNTOS_ACTUAL:
					padre.panelpuntos.setText("");
					break;
				case INFO_MORTALIDAD:
					FichaSofa ficha=(FichaSofa) message.obj;
					// mortalidad1 and mortalidad2 are static so this static handler can use them. They
					// are filled in onActivityCreated.
					padre.info.setText(mortalidad1+" "+ficha.dimeSofa()+" "+mortalidad2+" "+ficha.dimeMortalidad()+".");
					break;
				case INFO_BASE:
					String cadena=message.obj.toString();
					padre.info.setText(cadena);
					break;
				case PON_DESGLOSE:
					temp=(String) message.obj;
					padre.paneldesglose.setText(Html.fromHtml(temp));
					break;
				// Clears the points line and the total, and sets the breakdown from the message
				// text.
				case RESET:
					temp=(String) message.obj;
					padre.panelpuntos.setText("");
					padre.paneldesglose.setText(Html.fromHtml(temp));
					padre.panelresultado.setText("");
					break;
				// An Integer total becomes its text. The "" sent for an incomplete ficha fails the
				// cast, so the catch leaves limpio empty and the panel is cleared.
				case PON_RESULTADO:
					String limpio="";
					try {
						limpio=Integer.toString((Integer) message.obj);
					} catch (Exception e) {
					}
					padre.panelresultado.setText(Html.fromHtml(limpio));
					break;
				case MODO:
					temp=(String) message.obj;
					padre.modo.setText(Html.fromHtml(temp));
					break;
				// Values 0 to 3 pick their own string. Anything else, for example 4 or -1, shows
				// the prompt string infomarcar.
				case QSOFA:
					int valor=(Integer) message.obj;
					String cadenabase=padre.getActivity().getBaseContext().getString(R.string.infomarcar);
					String cadena0=padre.getActivity().getBaseContext().getString(R.string.qSofa0);
					String cadena1=padre.getActivity().getBaseContext().getString(R.string.qSofa1);
					String cadena2=padre.getActivity().getBaseContext().getString(R.string.qSofa2);
					String cadena3=padre.getActivity().getBaseContext().getString(R.string.qSofa3);

					if (valor==0){
						padre.info.setText(cadena0);
					} else if (valor==1){
						padre.info.setText(cadena1);
					} else if (valor==2){
						padre.info.setText(cadena2);
					} else if (valor==3){
						padre.info.setText(cadena3);
					} else {
						padre.info.setText(cadenabase);
					}
					break;

			}
		}
	}

	/**
	 * A one-shot timer. The loop runs a single pass, because corriendo is set false at its end.
	 * That pass sleeps 5000 ms and then posts BORRA_PUNTOS_ACTUAL.
	 */
	private static class BorraPuntos extends Thread{
		private volatile boolean corriendo;
		protected BorraPuntos() {

		}

		public void run() {
			corriendo=true;
			while (corriendo) {
				try {
					sleep(5000);
					Message msg=Message.obtain();
					msg.what=BORRA_PUNTOS_ACTUAL;
					msg.obj="";
					// It posts to whichever handler manejador holds at that moment, which may be
					// one recreated in onResume.
					manejador.sendMessage(msg);
				} catch (Exception e) {

				}
				corriendo=false;
			}
		}

		/**
		 * This only clears the flag. A thread already asleep still posts when it wakes, because
		 * the flag is checked only before each pass.
		 */
		public void cerrar(){
			corriendo=false;
		}
	}

}
