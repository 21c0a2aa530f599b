package defaultpackage;

/**
 * Told how many steps can be undone after each edit of a touch tool.
 */
public interface OperationListener {
    void onOperationChanged(int backwardSteps);
}
