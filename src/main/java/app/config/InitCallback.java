/*
 * Receives the outcome of ConfigInfo startup, together with the reply or error text.
 */
package app.config;

public interface InitCallback {
	void onResult(InitResult result, String returnMsg);
}
