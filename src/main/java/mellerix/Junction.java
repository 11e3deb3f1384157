package mellerix;

/**
* Class which signifies that this {@link DeploymentConstraint} joins distributed deployment groups.
*/

public class Junction extends DeploymentConstraint {


    /**
     * Carries no state of its own; the type alone marks the constraint.
     */
    public Junction() {
        super();
    }

}
