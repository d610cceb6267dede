/*
 * Adds nothing to RecaptchaCore; it only gives it this name.
 */
package recaptcha.api;

public interface RecaptchaClientInterface extends RecaptchaCore {}
