/*
 * Stand-in for Fragmentation's ISupportFragment (me.yokeyword.fragmentation): the type of a
 * fragment that SupportFragment.start() opens.
 */
package me.yokeyword.fragmentation;

public interface ISupportFragment {
}
