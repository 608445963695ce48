package dk.dortaren.documentsharing.consumer.helper;

import java.io.IOException;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

public class LoggerHelper {

	public static void setupLogger(Level level) throws IOException {
		setupLogger(level, null);
	}

	public static void setupLogger(Logger logger, Level level, String logToFile) throws IOException {
		// Only a logger with no appenders is configured, so repeated calls add no duplicate
		// output.
		if (!logger.getAllAppenders().hasMoreElements()) {
			logger.setLevel(level);
			// Without this, messages would also reach the root logger's console appender.
			logger.setAdditivity(false);
			if(logToFile!=null) {
				// File lines carry ISO8601 UTC timestamps; console lines carry none.
				FileAppender fileAppender=new FileAppender(new PatternLayout("%d{ISO8601}{UTC} %-5p [%t]: %m%n"), logToFile);
				fileAppender.setEncoding("UTF-8");
				// Needed after setEncoding so the writer is opened with that encoding.
				fileAppender.activateOptions();
				logger.addAppender(fileAppender);
			}
			
			ConsoleAppender appender = new ConsoleAppender(new PatternLayout("%-5p [%t]: %m%n"));
			appender.setEncoding("UTF-8");
			appender.activateOptions();
			logger.addAppender(appender);
		}
	}

	/**
	 * Set up logging of the Document Sharing library
	 * @param level       Logging level
	 * @throws IOException
	 */
	public static void setupLibraryLogger(Level level) throws IOException {
			setupLibraryLogger(level, null);
	}
	
	/**
	 * Set up logging of the Document Sharing library
	 * @param level       Logging level
	 * @param logToFile   If not null, log to file with the given name
	 * @throws IOException
	 */
	public static void setupLibraryLogger(Level level, String logToFile) throws IOException {
		final Logger libLogger = Logger.getLogger("dk.dortaren.documentsharing");
		// Dropping appenders makes the check below always pass, so each call replaces the library
		// logger's output and level.
		libLogger.removeAllAppenders();
		
		if (!libLogger.getAllAppenders().hasMoreElements()) {
			libLogger.setLevel(level);
			libLogger.setAdditivity(false);
			if (logToFile != null) {
				FileAppender fileAppender = new FileAppender(new PatternLayout("%d{ISO8601}{UTC} %-5p [%t]: %m%n"), logToFile);
				fileAppender.setEncoding("UTF-8");
				fileAppender.activateOptions();
				libLogger.addAppender(fileAppender);
			}
			ConsoleAppender appender = new ConsoleAppender(new PatternLayout("%-5p [%t]: %m%n"));
			appender.setEncoding("UTF-8");
			appender.activateOptions();
			libLogger.addAppender(appender);
		}
	}

	/**
	 *  Set up the root logger to write errors to the console, and the Document Sharing library logger to file and/or the console
	 * @param level       Logging level of the library logger
	 * @param logToFile   If not null, log to file with the given name 
	 * @throws IOException
	 */
	public static void setupLogger(Level level, String logToFile) throws IOException {
		Logger rootLogger = Logger.getRootLogger();
		// Root is configured only once, and only errors are shown.
		if (!rootLogger.getAllAppenders().hasMoreElements()) {
			rootLogger.setLevel(Level.ERROR);
			ConsoleAppender appender = new ConsoleAppender(new PatternLayout("%-5p [%t]: %m%n"));
			appender.setEncoding("UTF-8");
			appender.activateOptions();
			rootLogger.addAppender(appender);
		}

		// Runs even if root was already configured.
		setupLibraryLogger(level, logToFile);
	}
}
