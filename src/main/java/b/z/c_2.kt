package b.z

/**
 * c_2 declares no members of its own; all of them come from e, a_2 and d.
 */
interface c_2<T> : e, a_2, d
