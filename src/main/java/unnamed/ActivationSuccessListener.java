/*
 * Callback that, when executed, logs the activation to standard output and passes a confirmation
 * message with its owner to Owner.showInfo.
 */
package unnamed;

final class ActivationSuccessListener implements Core.Callback {

    private final Owner owner;

    ActivationSuccessListener(Owner owner) {
        this.owner = owner;
    }

    public final void execute() {
        System.out.println("successful activation");
        Owner.showInfo(this.owner, "You've successfully activated!");
    }
}
