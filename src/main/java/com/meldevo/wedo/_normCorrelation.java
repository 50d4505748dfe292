package com.meldevo.wedo;

/*This Class estimate the frequency given*/
public class _normCorrelation {
	/**
	 * Returns the pitch period in samples from normalized autocorrelation, or 0 when no clear peak
	 * is found; needs minPeriod >= 1 and length > maxPeriod + 1.
	 */
	double EstimatePeriod(double[] buffer, int length, int minPeriod,
			int maxPeriod) {
		double[] ff = new double[maxPeriod + 2];
		// Also fills the entries one below and one above the search range, so the neighbours of
		// the peak can be read.
		for (int i = minPeriod - 1; i <= maxPeriod + 1; i++) {
			double r = 0d;
			double e1 = 0d;
			double e2 = 0d;
			for (int j = 0; j < length - i; j++) {
				r += buffer[j] * buffer[j + i];
				e1 += buffer[j] * buffer[j];
				e2 += buffer[j + i] * buffer[j + i];
			}
			// Silent input has no correlation, so it counts as 0 rather than 0 / 0.
			ff[i] = (e1 * e2 > 0) ? r / Math.sqrt(e1 * e2) : 0d;
		}
		// Find max f[i] and index.
		int maxi = minPeriod;
		for (int i = minPeriod; i <= maxPeriod; i++) {
			if (ff[i] > ff[maxi]) {
				maxi = i;
			}
		}
		// A peak lying below both of its neighbours is rejected as unreliable.
		if (ff[maxi] < ff[maxi - 1] && ff[maxi] < ff[maxi + 1]) {
			return 0d;
		}
		double prevValue = ff[maxi - 1];
		double centerValue = ff[maxi];
		double nextValue = ff[maxi + 1];
		// approx. max.
		double d = (2 * centerValue) - prevValue - nextValue;
		// Peak should be sharp enough, otherwise it means that normalized
		// correlation is
		// less than 1, or correlation curve is flat.
		if (d <= 0.0) {
			return 0d;
		}
		double dblMaxi = maxi;
		// Parabolic interpolation refines the peak to a fractional lag.
		dblMaxi += (0.5 * (nextValue - prevValue)) / d;
		// The peak may be a multiple of the true period; each divisor from maxi / minPeriod down
		// to 1 is tried.
		int maxPeriods = maxi / minPeriod;
		boolean nFundPeriodFound = false;
		while (!nFundPeriodFound && (maxPeriods >= 1)) {
			int nFundPeriod = 1;
			while (nFundPeriod < maxPeriods) {
				// A divisor is accepted only when every intermediate multiple keeps at least 90%
				// of the peak correlation.
				if (ff[(int) (nFundPeriod * dblMaxi / maxPeriods + 0.5)] < 0.9 * ff[maxi]) {
					break;
				}
				nFundPeriod++;
			}
			if (nFundPeriod == maxPeriods) {
				nFundPeriodFound = true;
				dblMaxi /= maxPeriods;
			} else {
				maxPeriods--;
			}
		}
		return dblMaxi;
	}
}
