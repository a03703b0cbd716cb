/*
 * Callback that receives the index of a group the expandable list has just expanded.
 */
package evtetro.dcloud.io.jdbaicode2.inter;

public interface onGroupExpandedListener {
    void onGroupExpanded(int groupPosition);
}
