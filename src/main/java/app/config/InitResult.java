/*
 * Outcome codes passed to InitCallback after startup.
 */
package app.config;

public enum InitResult {
	SUCCESS,FAIL;
}
