package b.z

/**
 * b.c_2 is the interface in package b, not this package's c_2.
 */
interface f<R> : b_2<R>, b.c_2<R>
