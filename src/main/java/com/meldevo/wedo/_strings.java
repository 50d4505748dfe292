package com.meldevo.wedo;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/*This Class calculates the Frequency Of Guitar Strings Based on Notes And Octaves*/
public class _strings {
	
	//Available notes and their frequency at 0th octave
	@SuppressWarnings("serial")
	public final static Map<String, Double> noteFrq= Collections.unmodifiableMap(new HashMap<String, Double>() {{
	    put("C", 16.351);
	    put("C#", 17.324);
	    put("D", 18.354);
	    put("Eb", 19.445);
	    put("E", 20.601);
	    put("F", 21.827);
	    put("F#", 23.124);
	    put("G", 24.499);
	    put("G#", 25.956);
	    put("A", 27.5);
	    put("Bb", 29.135);
	    put("B", 30.868);
	}});

	
	private double _notes[];
	
	
	 /**
	  * Parses a comma-separated list such as "E2,A2" into frequencies; the last character of each
	  * entry is a single-digit octave.
	  */
	 public double[] getStringFrq(String strings){
		 String str[] = strings.split(",");
		 _notes= new double[str.length];
		 int octave;
		 for (int i=0; i < str.length; i++) {
			 octave= Integer.parseInt(str[i].substring(str[i].length()-1));
			 // Octave n doubles the base frequency n times: A4 gives 27.5 * 16 = 440 Hz. A note
			 // name missing from the map throws on unboxing null.
			 _notes[i]=noteFrq.get(str[i].substring(0,str[i].length()-1).trim())* Math.pow(2, octave);
		 }
		 return _notes;
	 }
}
