/*
 * Scores each of the six SOFA components on a FichaSofa. Its setters take the raw values and its
 * getters return 0 to 4 points, or -1 when an input is outside what the sheet accepts. Each helper
 * sets one component and reads its points straight after, so the tests probe band edges one value
 * at a time. The last test sets points directly to check that the total and the mortality text
 * appear only once all six are known.
 */
package org.zenranor.sofa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FichaSofaTest {
	/**
	 * JUnit builds a new instance for each test, so every test starts with a fresh sheet; within
	 * one test the helpers reuse it.
	 */
	private final FichaSofa ficha = new FichaSofa(null);

	private int oxigenacion(int fio2, int po2, boolean vm) {
		ficha.ponOxigenacion(fio2, po2, vm);
		return ficha.dimePuntosporoxigenacion();
	}

	private int plaquetas(int plaquetas) {
		ficha.ponPlaquetas(plaquetas);
		return ficha.dimePuntosporplaquetas();
	}

	private int bilirrubina(double bilirrubina) {
		ficha.ponBilirrubina(bilirrubina);
		return ficha.dimePuntosporbilirrubina();
	}

	private int hemodinamica(int tam, double dopamina, double noradrenalina, boolean dobutamina) {
		ficha.ponHemodinamica(tam, dopamina, noradrenalina, dobutamina);
		return ficha.dimePuntosporhemodinamica();
	}

	private int gcs(int gcs) {
		ficha.ponGcs(gcs);
		return ficha.dimePuntosporgcs();
	}

	private int renal(double creatinina, int diuresis) {
		ficha.ponRenal(creatinina, diuresis);
		return ficha.dimePuntosporrenal();
	}

	@Test
	public void oxigenacionPorPaFiYVentilacion() {
		// FiO2 is a percentage: 100 over 0.25 gives a ratio of 400, which scores 0, while 399 at
		// FiO2 100 scores 1.
		assertEquals(0, oxigenacion(25, 100, false));
		assertEquals(1, oxigenacion(100, 399, false));
		assertEquals(2, oxigenacion(100, 299, false));
		// Without ventilation a ratio under 200 still scores only 2; 3 and 4 need the ventilation
		// flag.
		assertEquals(2, oxigenacion(100, 199, false));
		assertEquals(3, oxigenacion(100, 199, true));
		assertEquals(4, oxigenacion(100, 99, true));
		// FiO2 values of 20 and 101, and a pO2 of 0, are refused with -1.
		assertEquals(-1, oxigenacion(20, 100, true));
		assertEquals(-1, oxigenacion(101, 100, true));
		assertEquals(-1, oxigenacion(50, 0, true));
	}

	@Test
	public void plaquetasBilirrubinaYGlasgowPorBandas() {
		assertEquals(0, plaquetas(150000));
		assertEquals(1, plaquetas(149999));
		assertEquals(2, plaquetas(99999));
		assertEquals(3, plaquetas(49999));
		assertEquals(4, plaquetas(19999));
		assertEquals(-1, plaquetas(-1));
		assertEquals(0, bilirrubina(1.1));
		assertEquals(1, bilirrubina(1.2));
		assertEquals(2, bilirrubina(2.0));
		assertEquals(3, bilirrubina(6.0));
		assertEquals(4, bilirrubina(12.0));
		assertEquals(-1, bilirrubina(-1));
		assertEquals(0, gcs(15));
		assertEquals(1, gcs(13));
		assertEquals(2, gcs(10));
		assertEquals(3, gcs(6));
		assertEquals(4, gcs(3));
		assertEquals(-1, gcs(16));
		assertEquals(-1, gcs(2));
	}

	@Test
	public void hemodinamicaPorTensionYDrogas() {
		// An unknown mean pressure of -1 gives -1, even with a dopamine dose that would score on
		// its own.
		assertEquals(-1, hemodinamica(-1, 20, 0, false));
		assertEquals(0, hemodinamica(70, 0, 0, false));
		assertEquals(1, hemodinamica(69, 0, 0, false));
		// Dopamine up to 5, or dobutamine, scores 2; dopamine over 5 or noradrenaline 0.1 scores
		// 3; dopamine over 15 or noradrenaline 0.11 scores 4.
		assertEquals(2, hemodinamica(80, 5, 0, false));
		assertEquals(2, hemodinamica(80, 0, 0, true));
		assertEquals(3, hemodinamica(60, 5.1, 0, false));
		assertEquals(3, hemodinamica(60, 0, 0.1, false));
		assertEquals(3, hemodinamica(60, 10, 0, true));
		assertEquals(4, hemodinamica(60, 15.1, 0, false));
		assertEquals(4, hemodinamica(60, 0, 0.11, true));
	}

	@Test
	public void renalPorCreatininaODiuresisAunqueFalteLaOtra() {
		assertEquals(0, renal(1.1, 500));
		assertEquals(1, renal(1.2, 500));
		assertEquals(2, renal(2.0, 500));
		assertEquals(3, renal(3.5, 500));
		assertEquals(3, renal(1.0, 499));
		assertEquals(4, renal(5.0, 500));
		assertEquals(4, renal(1.0, 199));
		// -1 marks a missing value: diuresis 300 alone or creatinine 4.0 alone still score 3, but
		// diuresis 500 alone and creatinine 3.4 alone give -1.
		assertEquals(3, renal(-1, 300));
		assertEquals(3, renal(4.0, -1));
		assertEquals(-1, renal(-1, 500));
		assertEquals(-1, renal(3.4, -1));
	}

	@Test
	public void totalYMortalidadSoloConLosSeisPuntos() {
		assertFalse(ficha.estaCompleto());
		assertEquals(-1, ficha.dimeSofa());
		assertEquals("", ficha.dimeMortalidad());
		int[] totales = {6, 7, 10, 13, 15, 16};
		String[] mortalidad = {"<10%", "15-20%", "40-50%", "50-60%", ">80%", ">90%"};
		ficha.ponPuntosporoxigenacion(0);
		ficha.ponPuntosporplaquetas(0);
		ficha.ponPuntosporbilirrubina(0);
		ficha.ponPuntosporhemodinamica(0);
		ficha.ponPuntosporgcs(4);
		for (int i = 0; i < totales.length; i++) {
			// Renal points go above 4 here so that, with Glasgow at 4, the total runs through 6,
			// 7, 10, 13, 15 and 16, one total for each mortality string.
			ficha.ponPuntosporrenal(totales[i] - 4);
			assertTrue(ficha.estaCompleto());
			assertEquals(totales[i], ficha.dimeSofa());
			assertEquals(mortalidad[i], ficha.dimeMortalidad());
		}
		// Making one component unknown makes the total unknown again.
		ficha.ponPuntosporgcs(-1);
		assertEquals(-1, ficha.dimeSofa());
	}
}
