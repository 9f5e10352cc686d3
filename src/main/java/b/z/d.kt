package b.z

interface d
