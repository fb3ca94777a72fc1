#!/usr/bin/env python3
"""Copies src/main/java into target/src-main, less the files that build/left-out.txt names
(one path a line, relative to src/main/java; '#' starts a comment): those don't compile yet.

usage: sources.py <project dir>
"""
import os
import shutil
import sys

root = sys.argv[1]
src = os.path.join(root, "src", "main", "java")
out = os.path.join(root, "target", "src-main")
with open(os.path.join(root, "build", "left-out.txt"), encoding="utf-8") as f:
    left_out = {line.split("#")[0].strip() for line in f} - {""}

shutil.rmtree(out, ignore_errors=True)
for folder, _, names in os.walk(src):
    for name in names:
        rel = os.path.relpath(os.path.join(folder, name), src)
        if rel not in left_out:
            os.makedirs(os.path.join(out, os.path.dirname(rel)), exist_ok=True)
            shutil.copyfile(os.path.join(folder, name), os.path.join(out, rel))
missing = sorted(p for p in left_out if not os.path.exists(os.path.join(src, p)))
if missing:
    sys.exit("left-out.txt names files that are not there: " + ", ".join(missing[:10]))
