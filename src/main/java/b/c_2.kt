package b

interface c_2<R>
