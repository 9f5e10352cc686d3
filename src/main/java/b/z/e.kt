package b.z

interface e
