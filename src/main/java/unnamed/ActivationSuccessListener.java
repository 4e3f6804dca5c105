package unnamed;

/**
 * Shows a confirmation through Owner when activation succeeds.
 */
final class ActivationSuccessListener implements Core.Listener {

    private final Owner owner;

    ActivationSuccessListener(Owner owner) {
        this.owner = owner;
    }

    public final void onEvent() {
        System.out.println("successful activation");
        Owner.showMessage(this.owner, "You've successfully activated!");
    }
}
