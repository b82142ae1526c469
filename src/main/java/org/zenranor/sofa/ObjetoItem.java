/*
 * Holds one stored SOFA record for display: an identity, the total score as text, a date and the
 * six organ sub-scores. The constructor sets every field, and the getters only read them, so an
 * item never changes after it is built.
 */
package org.zenranor.sofa;

public class ObjetoItem {


	private String identidad;
	private String sofa;
	private String fecha;
	private int puntosporoxigenacion;
	private int puntosporplaquetas;
	private int puntosporbilirrubina;
	private int puntosporhemodinamica;
	private int puntosporgcs;
	private int puntosporrenal;

	/**
	 * Sub-scores follow the order oxygenation, platelets, bilirubin, haemodynamics, GCS, renal.
	 * Swapping two ints still compiles but puts a score in the wrong place.
	 */
	public ObjetoItem(String id, String sofa, String fecha, int puntosporoxigenacion, int puntosporplaquetas,
			int puntosporbilirrubina, int puntosporhemodinamica, int puntosporgcs, int puntosporrenal) {
		this.identidad=id;
		this.sofa = sofa;
		this.fecha = fecha;	
		this.puntosporoxigenacion= puntosporoxigenacion;
		this.puntosporplaquetas= puntosporplaquetas;
		this.puntosporbilirrubina= puntosporbilirrubina;
		this.puntosporhemodinamica= puntosporhemodinamica;
		this.puntosporgcs= puntosporgcs;
		this.puntosporrenal= puntosporrenal;
	}

		
		public String getSofa() {
			return sofa;
		}

		public String getFecha() {
			return fecha;
		}

		public int getPuntosporoxigenacion() {
		return puntosporoxigenacion;
	}

	public int getPuntosporbilirrubina() {
		return puntosporbilirrubina;
	}

	public int getPuntosporhemodinamica() {
		return puntosporhemodinamica;
	}

	public int getPuntosporplaquetas() {
		return puntosporplaquetas;
	}

	public int getPuntosporgcs() {
		return puntosporgcs;
	}

	public int getPuntosporrenal() {
		return puntosporrenal;
	}
	public String getIdentidad() {
		return identidad;
	}




		
}
