/*
 * Holds one final reference to a CreateTeamFragment.
 */
package app.ui2;

public final class TargetHolder {

    public final CreateTeamFragment target;

    public TargetHolder(CreateTeamFragment selectedChild) {
        this.target = selectedChild;
    }
}
