/*
 * Shows the three qSOFA checkboxes and reports how many are ticked. Each click, and each resume,
 * counts the ticks and posts the count as a qSOFA message to a static Handler. The Handler picks
 * one of four text resources for the info view. It reaches the fragment through a weak reference,
 * and the checkbox states survive recreation through the saved Bundle.
 */
package org.zenranor.sofa;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class PaginaRapida extends Fragment {
	

	private CheckBox cGCS;
	private CheckBox cTaquipnea;
	private CheckBox cHipotension;
	private TextView info;
	
	
	/**
	 * INFO_MORTALIDAD expects a FichaSofa in obj; qSOFA expects an Integer count.
	 */
	private static final int INFO_BASE=0;
	private static final int INFO_MORTALIDAD=1;
	private static final int qSOFA=2;
	/**
	 * Static, so all instances share it; each onResume rebinds it to the resuming fragment.
	 */
	private static MiHandlerQSofa manejador;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		return inflater.inflate(R.layout.qsofa, container, false);
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
		
		cGCS=getView().findViewById(R.id.editestadomental);
		cTaquipnea=getView().findViewById(R.id.edittaquipnea);
		cHipotension=getView().findViewById(R.id.edithipotension);

		cGCS.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				leeQuick();	}});
		
		cTaquipnea.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				leeQuick();	}});
		
		cHipotension.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				leeQuick();	}});		
		
		info=getView().findViewById(R.id.info);
		
		boolean cg, ct, ch;
		
		// setChecked does not fire the click listeners, so the restored ticks are shown only when
		// onResume calls leeQuick.
		if(savedInstanceState != null) {
			cg = savedInstanceState.getBoolean("GCS");
			ct= savedInstanceState.getBoolean("Taquipnea");
			ch = savedInstanceState.getBoolean("Hipotension");
		} else {
			cg = false; ct = false; ch = false;
		}
		
		cGCS.setChecked(cg);
		cTaquipnea.setChecked(ct);
		cHipotension.setChecked(ch);
		


	};
	
	@Override
	public void onResume() {
		super.onResume();
		// leeQuick posts through manejador, so it must exist before that call.
		manejador= new MiHandlerQSofa(this);
		leeQuick();
		
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("GCS",cGCS.isChecked());
		outState.putBoolean("Taquipnea", cTaquipnea.isChecked());
		outState.putBoolean("Hipotension", cHipotension.isChecked());
		super.onSaveInstanceState(outState);
	}

	/**
	 * Counts the ticked boxes, 0–3, and lets the handler set the text.
	 */
	public void leeQuick(){
		int puntos=0;
		if(cGCS.isChecked()){puntos++;};
		if (cTaquipnea.isChecked()){puntos++;};
		if (cHipotension.isChecked()){puntos ++;};
		
		Message msgq= Message.obtain();
		msgq.what = qSOFA;
		msgq.obj = puntos;
		manejador.sendMessage(msgq);
		
	};
	
static class MiHandlerQSofa extends Handler{
		
		WeakReference<PaginaRapida> referencia;
		MiHandlerQSofa(PaginaRapida pagina){
			referencia=new WeakReference<PaginaRapida>(pagina);
			
		}
		
		public void handleMessage(Message msg){
			
			PaginaRapida pagina= referencia.get();
			
	

			
			String infoMarcar=pagina.getActivity().getBaseContext().getString(R.string.infomarcar);
			String info1 = pagina.getActivity().getBaseContext().getString(R.string.mortalidad1);
			String info2 = pagina.getActivity().getBaseContext().getString(R.string.mortalidad2);
			String qsofa0 = pagina.getActivity().getBaseContext().getString(R.string.qSofa0);
			String qsofa1 = pagina.getActivity().getBaseContext().getString(R.string.qSofa1);
			String qsofa2 = pagina.getActivity().getBaseContext().getString(R.string.qSofa2);
			String qsofa3 = pagina.getActivity().getBaseContext().getString(R.string.qSofa3);

			FichaSofa ficha = null;
			
			int puntos = 0;

			
			switch (msg.what){ 

			
			case INFO_BASE:
				pagina.info.setText(infoMarcar);
				break;

			case INFO_MORTALIDAD:
				ficha= (FichaSofa) msg.obj;				
				// With a total of 11 this shows the two mortality strings around 11 and "40-50%".
				pagina.info.setText(info1+ " "+ ficha.dimeSofa() +" "+info2 + " "+ficha.dimeMortalidad()+".");
				
				break;
				
			case qSOFA:
				
				// Counts 0–3 each select their own string; any other value shows the infomarcar
				// prompt.
				puntos=(Integer) msg.obj;
				if (puntos==0){
					pagina.info.setText(qsofa0);
				}else if(puntos==1){
					pagina.info.setText(qsofa1);
				}else if(puntos==2){
					pagina.info.setText(qsofa2);
				}else if (puntos==3){
					pagina.info.setText(qsofa3);
				}else{
					pagina.info.setText(infoMarcar);
				}
				
				break;
				
			}
			
				
		}
	};
}
