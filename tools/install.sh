#!/usr/bin/env bash
# Installs what the build needs besides Java and Maven: Debian's aapt and the framework resources
# that aapt links against.
set -euo pipefail
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update
  DEBIAN_FRONTEND=noninteractive apt-get install -y aapt android-framework-res
fi
