/*
 * Holds one patient's SOFA record: raw inputs for six organ systems, each turned into a 0–4
 * sub-score as soon as its pon… method is called. A value of -1 marks an input or sub-score as
 * unknown. estaCompleto, dimeSofa, dimeDesglose and dimeMortalidad all treat any -1 sub-score as
 * not yet computable. The ponPuntospor… setters write sub-scores directly and skip the thresholds.
 */
package org.zenranor.sofa;

import android.content.Context;
import android.util.Log;

public class FichaSofa{

	private String identidad;
	private String fecha;
	private int fio2;
	private int po2;
	private boolean vm;
	private int plaquetas;
	private double bilirrubina;
	private int tam;
	private double dopamina;
	private double noradrenalina;
	private boolean dobutamina;
	private int gcs;
	private double creatinina;
	private int diuresis;
	/**
	 * Sub-scores are 0–4 once computed and -1 while unknown; their sum is the SOFA total.
	 */
	private int puntosporoxigenacion;
	private int puntosporplaquetas;
	private int puntosporbilirrubina;
	private int puntosporhemodinamica;
	private int puntosporgcs;
	private int puntosporrenal;
	/**
	 * Used only by dimeDesglose to read a string resource.
	 */
	private Context contexto;

	
	/**
	 * Every numeric input and sub-score starts at -1, so nothing counts until a pon… call assigns
	 * it; vm keeps the Java default false.
	 */
	FichaSofa(	Context contexto){
		
		
		this.contexto=contexto;
		identidad="";
		fecha="";
		
			 fio2=-1;
			 po2=-1;
			 plaquetas=-1;
			 bilirrubina=-1;
			 tam=-1;
			 dopamina=-1;
			 noradrenalina=-1;
			 dobutamina=false;
			 gcs=-1;
			 creatinina=-1;
			 diuresis=-1;
		
			 puntosporoxigenacion=-1;
			 puntosporplaquetas=-1;
			 puntosporbilirrubina=-1;
			 puntosporhemodinamica=-1;
			 puntosporgcs=-1;
			 puntosporrenal=-1;
		
	};

	void ponIdentidad(String s) {
		identidad=s;
		
	};
	void ponFecha(String s){
		fecha=s;
	};
	void ponOxigenacion(int fio2, int po2, boolean vm) {
		this.fio2=fio2;
		this.po2=po2;
		this.vm=vm;
			// Scores only when po2 is positive and fio2 lies in 21–100; otherwise the sub-score
			// returns to -1.
			if(po2>0 && fio2>20 && fio2<101){
			// PaO2/FiO2 ratio, with fio2 given as a percentage
			int pf=po2*100/fio2;
			// Integer division: po2 80 with fio2 40 gives 200, which scores 2. Ratios under 200
			// reach 3 or 4 only when vm is true; without vm they fall to the final else, so pf 150
			// scores 2.
			if (pf>=400){puntosporoxigenacion=0;
			}else if(pf<400 && pf>=300){
				puntosporoxigenacion=1;
			}else if(pf<300 && pf>=200){puntosporoxigenacion=2;
			}else if(pf<200 && pf>=100 && vm == true){
				puntosporoxigenacion=3;
			}else if(pf<100 && vm == true){
				puntosporoxigenacion=4;
			}else{puntosporoxigenacion=2;}
		}else{puntosporoxigenacion=-1;}
	
	};
	
	
	void ponPlaquetas(int plaquetas) {
		this.plaquetas=plaquetas;
		// 75000 scores 2, any count from 0 to 19999 scores 4, and a negative count gives -1.
		if(plaquetas>=150000){puntosporplaquetas=0;
		}else if(plaquetas<150000 && plaquetas>=100000){puntosporplaquetas=1;
		}else if(plaquetas<100000 && plaquetas>=50000){puntosporplaquetas=2;
		}else if(plaquetas<50000 && plaquetas>=20000){puntosporplaquetas=3;
		}else if(plaquetas<20000 && plaquetas >-1){puntosporplaquetas=4;
		}else{puntosporplaquetas=-1;}

		
	};
	
	void ponBilirrubina(double bilirrubina) {
		this.bilirrubina=bilirrubina;
		// Only exactly -1 means unknown. Bands start at 1.2, 2.0, 6.0 and 12.0, so 3.1 scores 2.
		if(bilirrubina==-1){puntosporbilirrubina=-1;
		}else if (bilirrubina>-1 && bilirrubina<1.2){puntosporbilirrubina=0;
		}else if (bilirrubina>=1.2 && bilirrubina<2.0){puntosporbilirrubina=1;
		}else if (bilirrubina>=2.0 && bilirrubina<6.0){puntosporbilirrubina=2;
		}else if (bilirrubina>=6.0 && bilirrubina<12.0){puntosporbilirrubina=3;
		}else{puntosporbilirrubina=4;};
		
	};
	
	/**
	 * Dobutamina scores 2 unless dopamina over 5 or any noradrenalina scores higher.
	 */
	void ponHemodinamica(int tam,double dopamina,double noradrenalina,boolean dobutamina) {
		this.tam=tam;
		this.dopamina=dopamina;
		this.noradrenalina=noradrenalina;		
		this.dobutamina=dobutamina;
		// The first matching branch wins. tam 65 with no drugs scores 1, dopamina 3 scores 2,
		// dopamina 10 scores 3 and noradrenalina 0.2 scores 4; tam -1 gives -1 whatever the doses.
		if(tam==-1){puntosporhemodinamica=-1;
		}else if(tam>=70 && dopamina==0 && noradrenalina==0 && !dobutamina){puntosporhemodinamica=0;
		}else if (tam<70 && dopamina==0 && noradrenalina==0 && !dobutamina){puntosporhemodinamica=1;
		}else if ((dopamina>0 || dobutamina) && dopamina<=5 && noradrenalina == 0){puntosporhemodinamica=2;
		}else if ((dopamina>5 && dopamina<=15 && noradrenalina<=0.1) || (dopamina<=15 && noradrenalina>0 && noradrenalina<=0.1)){puntosporhemodinamica=3;
		}else if (dopamina>15 || noradrenalina>0.1){puntosporhemodinamica=4;}
		else{puntosporhemodinamica=4;};
	
	};
	
	void ponGcs (int gcs) {
		this.gcs=gcs;
		if(gcs>15){puntosporgcs=-1;
		}else if(gcs==15){puntosporgcs=0;
		}else if (gcs<15 && gcs>=13){puntosporgcs=1;
		}else if(gcs<13 && gcs>=10){puntosporgcs=2;
		}else if (gcs<10 && gcs>=6){puntosporgcs=3;
		}else if (gcs<6 && gcs>=3){puntosporgcs=4;
		}else{puntosporgcs=-1;}
	
	};
	
	void ponRenal (double creatinina, int diuresis) {
		this.creatinina=creatinina;
		this.diuresis=diuresis;
		
		// Unknown when creatinina is -1 with diuresis of at least 500, or when diuresis is -1 with
		// creatinina under 3.5. Either value alone can still score 3 or 4: creatinina 1.0 with
		// diuresis 300 scores 3, and diuresis 150 scores 4.
		if ((creatinina==-1 && diuresis>=500) || (creatinina<3.5 && diuresis==-1)){puntosporrenal=-1;
	
		}else if (creatinina<1.2 && diuresis>=500){puntosporrenal=0;
		}else if ((creatinina>=1.2 && creatinina<2.0 ) && diuresis>=500){puntosporrenal=1;
		}else if ((creatinina>=2.0 && creatinina<3.5 ) && diuresis>=500){puntosporrenal=2;
		}else if ((creatinina>=3.5 && creatinina<5) || (diuresis<500 && diuresis>=200)){puntosporrenal=3;
		}else if (creatinina>=5 || diuresis<200){puntosporrenal=4;}
		else{puntosporrenal=-1;};
		
		
	};
	
	/**
	 * dimeSofa applies the same all-six test.
	 */
	boolean estaCompleto() {
		return puntosporoxigenacion != -1 && puntosporplaquetas != -1 && puntosporbilirrubina != -1 && puntosporhemodinamica != -1 && puntosporgcs != -1 && puntosporrenal != -1;
	}
	
	String dimeIdentidad() {
		return identidad;
	};
	
	String dimeFecha(){
		Log.d("Zed BUG: ","Devolviendo fecha "+fecha);
		return fecha;
	};

	/**
	 * These setters store the value as given and leave the raw inputs alone, so callers must pass
	 * 0–4, or -1 for unknown.
	 */
	void ponPuntosporoxigenacion(int i) {
		puntosporoxigenacion=i;
	};
	
	void ponPuntosporplaquetas(int i ) {
		puntosporplaquetas=i;
	};
	
	void ponPuntosporbilirrubina(int i) {
		puntosporbilirrubina=i;
	};
	
	void ponPuntosporhemodinamica(int i ) {
		puntosporhemodinamica=i;
	};
	
	void ponPuntosporgcs (int i) {
		puntosporgcs=i;
	};
	
	void ponPuntosporrenal (int i){
		puntosporrenal=i;
	}
	
	int dimePuntosporoxigenacion() {
		return puntosporoxigenacion; 
	};
	
	int dimePuntosporplaquetas() {
		return puntosporplaquetas; 
	};

	int dimePuntosporbilirrubina() {
		return puntosporbilirrubina; 
	};

	int dimePuntosporhemodinamica() {
		return puntosporhemodinamica; 
	};

	int dimePuntosporgcs() {
		return puntosporgcs; 
	};

	int dimePuntosporrenal() {
		return puntosporrenal; 
	};

	/**
	 * Joins the six sub-scores with "+" in the order oxygenation, platelets, bilirubin,
	 * haemodynamics, GCS, renal, and shows a red HTML "?" for each unknown one, e.g.
	 * "1+2+?+0+3+1". The puntosigual string is appended only when all six are known.
	 */
	String dimeDesglose(){
		String puntosigual=contexto.getResources().getString(R.string.puntosigual);
		String resultado="";
		if(puntosporoxigenacion>-1){
			resultado=resultado +puntosporoxigenacion+"+";
		}else{
			resultado=resultado +"<font color='red'>?</font>"+"+";
		}
		if(puntosporplaquetas>-1){
			resultado=resultado +puntosporplaquetas+"+";
		}else{
			resultado=resultado +"<font color='red'>?</font>"+"+";
		}
		if(puntosporbilirrubina>-1){
			resultado=resultado +puntosporbilirrubina+"+";
		}else{
			resultado=resultado +"<font color='red'>?</font>"+"+";
		}
		if(puntosporhemodinamica>-1){
			resultado=resultado +puntosporhemodinamica+"+";
		}else{
			resultado=resultado +"<font color='red'>?</font>"+"+";
		}
		if(puntosporgcs>-1){
			resultado=resultado +puntosporgcs+"+";
		}else{
			resultado=resultado +"<font color='red'>?</font>"+"+";
		}
		if(puntosporrenal>-1){
			resultado=resultado +puntosporrenal;
		}else{
			resultado=resultado+"<font color='red'>?</font>";
		}
		if(estaCompleto()){
			resultado=resultado +puntosigual;
		}
		
		
		return resultado;
	}
	
	/**
	 * Returns a total in 0–24, or -1 when any sub-score is unknown.
	 */
	int dimeSofa(){
	if (puntosporoxigenacion!=-1 && puntosporplaquetas!=-1 && puntosporbilirrubina!=-1 && puntosporhemodinamica!=-1 && puntosporgcs!=-1 && puntosporrenal!=-1){	
			return (puntosporoxigenacion+puntosporplaquetas+puntosporbilirrubina+puntosporhemodinamica+puntosporgcs+puntosporrenal);
		}else{return -1;}
	};

	
	
	/**
	 * An incomplete record gives an empty string. Example bands: 11 gives "40-50%", 15 gives
	 * ">80%", and 16 or more gives ">90%".
	 */
	String dimeMortalidad(){
		int sofa;
		String mortalidad="";
		sofa= dimeSofa();
		if(sofa <0){
			mortalidad="";
		}else if(sofa>-1 && sofa<=6){
			mortalidad="<10%";
		}else if(sofa>6 && sofa<=9){
			mortalidad="15-20%";
		}else if (sofa>9 && sofa<=12){
			mortalidad="40-50%";
		}else if(sofa>12 && sofa<=14){
			mortalidad="50-60%";
		}else if(sofa>14 && sofa <=15){
			mortalidad=">80%";
		}else{
			mortalidad=">90%";
		}
		return mortalidad;
	};
	
	
}
