package andon.isa.fragment;

/**
 * Declares no methods, so implementing it adds no obligations to a class.
 */
public interface BackHandledInterface {
}
