/*
 * Transforms request data before HttpRequest stores it or appends it to a GET URL.
 */
package net.jalvovia.client;

public interface StringEncoder
{

	public String encode(String content);
}
