package raltavio.io;

import raltavio.competition.Dive;
import raltavio.raltavio.data.Competition;

/**
 * What a device reads from the program that runs it.
 */
public interface DeviceHost {

	Competition getCompetition();

	Dive getCurrentDive();
}
