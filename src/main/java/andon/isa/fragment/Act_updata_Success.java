package andon.isa.fragment;

/**
 * Declares no members, so it carries no state or behaviour of its own.
 */
public class Act_updata_Success {
}
