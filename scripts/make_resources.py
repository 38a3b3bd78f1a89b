#!/usr/bin/env python3
"""Makes R and the resource APK with Debian's aapt (v1), run by Maven in generate-sources.

Per library AAR that copy-dependencies put in target/aars: unzip it, unzip its classes.jar (and libs/*.jar) into
target/classes, and rewrite in its res/ the three things aapt v1 refuses. Then one aapt call writes R for the app and
for every library package into target/generated-sources/r, and target/resources.ap_ for Robolectric.
"""
import glob, os, re, shutil, subprocess, zipfile

T = "target"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"


def rewrite(res):
    for path in glob.glob(os.path.join(res, "*", "*.xml")):
        with open(path, encoding="utf-8") as f:
            text = f.read()
        new = re.sub(r"<id\s+name=\"([^\"]+)\"\s*/>", r'<item type="id" name="\1"/>', text)
        new = re.sub(r"<attr\s+format=\"[^\"]*\"\s+name=\"(android:[^\"]+)\"", r'<attr name="\1"', new)
        new = re.sub(r"<attr\s+name=\"(android:[^\"]+)\"\s+format=\"[^\"]*\"", r'<attr name="\1"', new)
        if os.path.basename(os.path.dirname(path)).startswith("layout"):
            new = new.replace('"@id/', '"@+id/')
        if new != text:
            with open(path, "w", encoding="utf-8") as f:
                f.write(new)


def main():
    res_dirs, packages = [], []
    os.makedirs(T + "/classes", exist_ok=True)
    for aar in sorted(glob.glob(T + "/aars/*.aar")):
        out = os.path.join(T, "aar", os.path.basename(aar)[:-4])
        if not os.path.exists(out + "/.done"):
            shutil.rmtree(out, ignore_errors=True)
            zipfile.ZipFile(aar).extractall(out)
            for jar in [out + "/classes.jar"] + glob.glob(out + "/libs/*.jar"):
                if os.path.exists(jar):
                    zipfile.ZipFile(jar).extractall(T + "/classes")
            if os.path.isdir(out + "/res"):
                rewrite(out + "/res")
            open(out + "/.done", "w").close()
        with open(out + "/AndroidManifest.xml", encoding="utf-8") as f:
            packages.append(re.search(r'package="([^"]+)"', f.read()).group(1))
        if os.path.isdir(out + "/res") and os.listdir(out + "/res"):
            res_dirs.append(out + "/res")
    tmp = T + "/r-tmp"
    shutil.rmtree(tmp, ignore_errors=True)
    os.makedirs(tmp)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", "src/main/AndroidManifest.xml",
           "-S", "src/main/res"]
    for res in res_dirs:
        cmd += ["-S", res]
    if os.path.isdir("src/main/assets"):
        cmd += ["-A", "src/main/assets"]
    cmd += ["-I", FRAMEWORK, "--extra-packages", ":".join(sorted(set(packages))),
            "-J", tmp, "-F", T + "/resources.ap_"]
    subprocess.run(cmd, check=True)
    # copy only the R files that changed, so that an unchanged R is not compiled again
    for src in glob.glob(tmp + "/**/*.java", recursive=True):
        dst = os.path.join(T, "generated-sources/r", os.path.relpath(src, tmp))
        with open(src, "rb") as f:
            data = f.read()
        if not os.path.exists(dst) or open(dst, "rb").read() != data:
            os.makedirs(os.path.dirname(dst), exist_ok=True)
            with open(dst, "wb") as f:
                f.write(data)


if __name__ == "__main__":
    main()
