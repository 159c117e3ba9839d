/*
 * Both methods have empty bodies, so their content is discarded.
 */
package app.log;

public class Logger {
	
	public static final void logDebug(String content){
	}
	
	public static final void logWarning(String content){
	}
}
