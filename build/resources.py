#!/usr/bin/env python3
"""Links the app's resources with Debian's aapt 1, as an Android build would with aapt2.

Stages src/main/res and each unpacked AAR's res under target/res-staged, rewriting what aapt 1
refuses (navigation graphs under res/xml, <id>/<macro> tags, -v30+ folders, attributes newer
than the framework-res it links against), merges the assets, then makes target/resources.ap_,
the app's R and every library's R in one call.

The app's resources name the local stand-in server as 127.0.0.1:8089 (chat: 8443; internet check port 8089); other ports given here
replace those.

usage: resources.py <project dir> <android-libs module dir> [<stub port> <stub chat port>]
"""
import os
import re
import shutil
import subprocess
import sys

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
PACKAGE = "com.jalvador.android.youraccount"

root, libs = sys.argv[1], sys.argv[2]
ports = {"127.0.0.1:8089": "127.0.0.1:" + (sys.argv[3] if len(sys.argv) > 3 else "8089"),
         "127.0.0.1:8443": "127.0.0.1:" + (sys.argv[4] if len(sys.argv) > 4 else "8443"),
         '"internet_check_port">8089<': '"internet_check_port">' + (sys.argv[3] if len(sys.argv) > 3 else "8089") + "<"}
target = os.path.join(root, "target")
staged = os.path.join(target, "res-staged")
gen = os.path.join(target, "generated-sources", "r")


def framework_attrs():
    out = subprocess.run(["aapt", "dump", "resources", FRAMEWORK], capture_output=True, text=True).stdout
    return set(re.findall(r"android:attr/([A-Za-z_0-9]+)", out))


def too_new(folder):
    return any(re.fullmatch(r"v(\d+)", q) and int(q[1:]) >= 30 for q in folder.split("-")[1:])


def stage(src, dst, app):
    """Copies one res tree, rewriting it for aapt 1; returns the values texts."""
    for folder in sorted(os.listdir(src)):
        if too_new(folder):
            continue
        kind = folder.split("-")[0]
        out = os.path.join(dst, folder.replace("navigation", "xml", 1) if kind == "navigation" else folder)
        os.makedirs(out, exist_ok=True)
        for name in os.listdir(os.path.join(src, folder)):
            path = os.path.join(src, folder, name)
            if not name.endswith(".xml"):
                shutil.copy(path, os.path.join(out, name))
                continue
            with open(path, encoding="utf-8") as f:
                text = f.read()
            if kind != "values":
                text = text.replace('"@id/', '"@+id/')
            if app:
                text = text.replace("@navigation/", "@xml/")
                for default, port in ports.items():
                    text = text.replace(default, port)
            with open(os.path.join(out, name), "w", encoding="utf-8") as f:
                f.write(text)


def values_files(dirs):
    for d in dirs:
        for folder in os.listdir(d):
            if folder.startswith("values"):
                for name in os.listdir(os.path.join(d, folder)):
                    if name.endswith(".xml"):
                        yield os.path.join(d, folder, name)


def rewrite_values(dirs, known):
    files = list(values_files(dirs))
    texts = {}
    for path in files:
        with open(path, encoding="utf-8") as f:
            texts[path] = f.read()
    macros = {}
    for text in texts.values():
        for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text):
            macros[name] = value.strip()
    defined = set()
    for text in texts.values():
        plain = re.sub(r"<!--.*?-->", "", text, flags=re.S)
        for attrs, rest in re.findall(r"<attr\b([^>]*?)/?>(\s*<(?:enum|flag))?", plain):
            name = re.search(r'name="([^"]+)"', attrs)
            if name and ("format=" in attrs or rest):
                defined.add(name.group(1))
    for path, text in texts.items():
        new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        new = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', new)
        new = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", new)
        new = re.sub(r"@macro/([A-Za-z0-9_.]+)", lambda m: macros.get(m.group(1), m.group(0)), new)
        new = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>',
                     r'<item name="\1" type="dimen" format="fraction">\2</item>', new)

        def styleable(m):
            body = m.group(0)
            body = re.sub(r'<attr\s+format="[^"]*"\s+(name="android:[^"]+")', r"<attr \1", body)
            body = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r"\1", body)
            body = re.sub(r'<attr name="android:([A-Za-z_0-9]+)"',
                          lambda a: a.group(0) if a.group(1) in known else f'<attr name="android_{a.group(1)}" format="string"',
                          body)
            body = re.sub(r'<attr name="([^":]+)"\s*/>',
                          lambda a: a.group(0) if a.group(1) in defined
                          else f'<attr name="{a.group(1)}" format="reference|string|color|dimension|boolean|integer|float"/>',
                          body)
            return body
        new = re.sub(r"<declare-styleable.*?</declare-styleable>", styleable, new, flags=re.S)
        if new != text:
            with open(path, "w", encoding="utf-8") as f:
                f.write(new)
    if macros:
        for d in dirs:
            for folder in os.listdir(d):
                if folder.startswith("values"):
                    continue
                for name in os.listdir(os.path.join(d, folder)):
                    path = os.path.join(d, folder, name)
                    if name.endswith(".xml"):
                        with open(path, encoding="utf-8") as f:
                            text = f.read()
                        if "@macro/" in text:
                            with open(path, "w", encoding="utf-8") as f:
                                f.write(re.sub(r"@macro/([A-Za-z0-9_.]+)", lambda m: macros[m.group(1)], text))


def main():
    known = framework_attrs()
    os.makedirs(staged, exist_ok=True)
    aar_root = os.path.join(libs, "target", "aar")
    lib_dirs, packages = [], []
    for name in sorted(os.listdir(aar_root)):
        res = os.path.join(aar_root, name, "res")
        r_txt = os.path.join(aar_root, name, "R.txt")
        if os.path.isdir(res) and os.listdir(res):
            lib_dirs.append(os.path.join(staged, name))
        if os.path.isfile(r_txt) and os.path.getsize(r_txt) > 0:
            with open(os.path.join(aar_root, name, "AndroidManifest.xml"), encoding="utf-8") as f:
                packages.append(re.search(r'package="([^"]+)"', f.read()).group(1))
    fresh = [d for d in lib_dirs if not os.path.isdir(d)]
    for d in fresh:
        stage(os.path.join(aar_root, os.path.basename(d), "res"), d, False)
    app_dir = os.path.join(staged, "app")
    shutil.rmtree(app_dir, ignore_errors=True)
    stage(os.path.join(root, "src", "main", "res"), app_dir, True)
    rewrite_values(fresh + [app_dir], known)

    assets = os.path.join(target, "assets-staged")
    shutil.rmtree(assets, ignore_errors=True)
    for name in sorted(os.listdir(aar_root)):
        src = os.path.join(aar_root, name, "assets")
        if os.path.isdir(src):
            shutil.copytree(src, assets, dirs_exist_ok=True)
    if os.path.isdir(os.path.join(root, "src", "main", "assets")):
        shutil.copytree(os.path.join(root, "src", "main", "assets"), assets, dirs_exist_ok=True)
    os.makedirs(assets, exist_ok=True)

    os.makedirs(gen, exist_ok=True)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", os.path.join(root, "src", "main", "AndroidManifest.xml"), "-S", app_dir]
    for d in lib_dirs:
        cmd += ["-S", d]
    cmd += ["-A", assets, "-I", FRAMEWORK, "-J", gen,
            "--extra-packages", ":".join(p for p in dict.fromkeys(packages) if p != PACKAGE),
            "-F", os.path.join(target, "resources.ap_")]
    result = subprocess.run(cmd, capture_output=True, text=True)
    sys.stderr.write(result.stderr)
    if result.returncode:
        sys.exit(result.returncode)


main()
