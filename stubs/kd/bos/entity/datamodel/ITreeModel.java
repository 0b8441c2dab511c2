package kd.bos.entity.datamodel;

/**
 * Stand-in for the host platform's tree model of a tree list: the node the user chose.
 */
public interface ITreeModel {
    Object getCurrentNodeId();
}
