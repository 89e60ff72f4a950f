package com.ralvalia.novi

/** A release that the update dialog offers, described by its manifest. */
class UpdateRelease(val manifest: UpdateManifest)

/** What a release says of itself: its version name, its changelog if any, and whether it must be installed. */
class UpdateManifest(val versionName: String, val changelog: String?, val mandatory: Boolean)
