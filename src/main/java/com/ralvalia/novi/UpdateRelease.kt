package com.ralvalia.novi

/** A release that the update dialog offers, and what its manifest says of it. */
class UpdateRelease(val manifest: UpdateManifest)

class UpdateManifest(val versionName: String, val changelog: String?, val mandatory: Boolean)
