// Array of frame references
public final class NodeArray {
    /**
     * Slots start null.
     */
    public Frame[] nodes;

    public NodeArray(int size) {
        nodes = new Frame[size];
    }

    /**
     * The index must be 0 to size minus 1; unfilled slots return null.
     */
    public final Frame get(int index) {
        return nodes[index];
    }
}
