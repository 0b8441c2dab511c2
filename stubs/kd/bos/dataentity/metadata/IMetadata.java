package kd.bos.dataentity.metadata;

/**
 * Stand-in for the host platform's metadata element: anything that has a name.
 */
public interface IMetadata {
    String getName();
}
