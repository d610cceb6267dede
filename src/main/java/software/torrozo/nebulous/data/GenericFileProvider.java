package software.torrozo.nebulous.data;

import provider.ActionState;

/**
 * Declares no members. All behaviour comes from ActionState.
 */
public class GenericFileProvider extends ActionState {

}
