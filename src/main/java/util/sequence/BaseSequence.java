/*
 * Abstract subclass of ApiClientBuilder that adds no members.
 */
package util.sequence;

import app.client.ApiClientBuilder;

public abstract class BaseSequence extends ApiClientBuilder {
}
