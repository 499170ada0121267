#!/usr/bin/env python3
"""The Android part of the Maven build (there is no Gradle or Android SDK here).

Usage: android_resources.py <project dir> <target dir>

1. Unpacks the AARs that maven-dependency-plugin copied to target/aar/{main,test}: their classes
   go to target/classes (or target/test-classes), their resources are rewritten into the form that
   Debian's aapt (aapt1) reads, meaning unchanged.
2. Runs aapt against Debian's framework-res.apk: R for the app, its module packages and each
   library with resources, and the resources apk that Robolectric loads, assets added.
3. Compiles the R classes, and generates the view binding class of every
   <pkg>.databinding.XBinding that the sources import, from layout x.
4. Writes com/android/tools/test_config.properties, which tells Robolectric where all that is.
"""
import glob
import hashlib
import os
import re
import shutil
import subprocess
import sys
import zipfile
import xml.etree.ElementTree as ET

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
ANDROID_NS = "{http://schemas.android.com/apk/res/android}"
# Packages of this app and its stand-ins whose code reads R (the manifest's own package gets one).
APP_PACKAGES = [
    "com.example.module_image_edit", "com.galvivex.module_fill_color",
    "com.lansadex.module.wallpaper", "com.lansadex.module.wallpaper.expand", "com.lansadex.module_music_player",
    "com.ll.module_draw", "com.module.huahua", "com.module.huahua1", "com.lansadex.lib_base",
    "com.allen.library",
]

project, target = sys.argv[1], sys.argv[2]
work = os.path.join(target, "android")
gen = os.path.join(target, "generated-sources", "android")
classes = os.path.join(target, "classes")
test_classes = os.path.join(target, "test-classes")
manifest = os.path.join(project, "src", "main", "AndroidManifest.xml")
app_res = [d for d in (os.path.join(project, "src", "main", "res"), os.path.join(project, "stubs", "res"))
           if os.path.isdir(d)]
assets = os.path.join(project, "src", "main", "assets")
source_roots = [os.path.join(project, "src", "main", "java"), os.path.join(project, "stubs", "java")]


def run(*cmd):
    subprocess.run(cmd, check=True)


def fingerprint(paths):
    digest = hashlib.sha1()
    for top in paths:
        for path in sorted(glob.glob(os.path.join(top, "**"), recursive=True)) if os.path.isdir(top) else [top]:
            if os.path.isfile(path):
                digest.update(f"{path}:{os.path.getmtime(path)}:{os.path.getsize(path)}".encode())
    return digest.hexdigest()


def unchanged(name, paths):
    """True when the inputs of a step match those of its last run (the stamp is in target)."""
    stamp = os.path.join(work, name + ".stamp")
    value = fingerprint(paths)
    if os.path.exists(stamp) and open(stamp).read() == value:
        return True, stamp, value
    return False, stamp, value


# ---- 1. AARs ----------------------------------------------------------------------------------

def rewrite_values(text):
    text = re.sub(r"<id\s+name=", '<item type="id" name=', text)
    text = re.sub(r'(<item type="id" name="[^"]*")\s*>\s*</id>', r"\1/>", text)
    text = re.sub(r'<dimen name="([^"]+)">([-0-9.]+%)</dimen>',
                  r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
    text = re.sub(r'<attr name="android:lStar"\s*/>', '<attr name="android_lStar" format="float"/>', text)
    # an android: attr is the framework's, already defined: it takes no format
    return re.sub(r'<attr\b[^>]*name="android:[^>]*>',
                  lambda m: re.sub(r'\s+format="[^"]*"', "", m.group(0)), text)


def rewrite_file(text):
    text = text.replace('"@id/', '"@+id/')
    if "android:lStar=" in text:
        text = text.replace("android:lStar=", "app:lStar=")
        if 'xmlns:app="' not in text:
            text = re.sub(r"(<\w+)", r'\1 xmlns:app="http://schemas.android.com/apk/res-auto"', text, count=1)
    return text


def copy_res(src, dst, macros):
    for folder in sorted(os.listdir(src)):
        version = re.search(r"-v(\d+)(-|$)", folder)
        if version and int(version.group(1)) >= 30:
            continue  # these name framework resources of API 30 and newer
        os.makedirs(os.path.join(dst, folder), exist_ok=True)
        for name in os.listdir(os.path.join(src, folder)):
            source, dest = os.path.join(src, folder, name), os.path.join(dst, folder, name)
            if not name.endswith(".xml"):
                shutil.copyfile(source, dest)
                continue
            text = open(source, encoding="utf-8").read()
            text = re.sub(r"@macro/([\w.]+)", lambda m: macros.get(m.group(1), m.group(0)), text)
            text = re.sub(r"<macro\b.*?</macro>", "", text, flags=re.S)
            text = rewrite_values(text) if folder.startswith("values") else rewrite_file(text)
            open(dest, "w", encoding="utf-8").write(text)


def unpack_aars():
    """Returns (rewritten res dirs, library packages that get an R)."""
    main = sorted(glob.glob(os.path.join(target, "aar", "main", "*.aar")))
    test = [p for p in sorted(glob.glob(os.path.join(target, "aar", "test", "*.aar")))
            if os.path.basename(p) not in {os.path.basename(m) for m in main}]
    res_dirs, packages = [], []
    same, stamp, value = unchanged("aars", main + test)
    for aar in main + test:
        name = os.path.basename(aar)[:-4]
        out = os.path.join(work, "aar", name)
        with zipfile.ZipFile(aar) as archive:
            if not same:
                shutil.rmtree(out, ignore_errors=True)
                archive.extractall(out)
                into = classes if aar in main else test_classes
                for jar in [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs", "*.jar")):
                    if os.path.exists(jar):
                        with zipfile.ZipFile(jar) as inner:
                            inner.extractall(into)
        res = os.path.join(out, "res")
        r_txt = os.path.join(out, "R.txt")
        if os.path.isdir(res) and os.listdir(res):
            fixed = os.path.join(work, "aar-res", name)
            if not same:
                shutil.rmtree(fixed, ignore_errors=True)
                macros = {}
                for values in glob.glob(os.path.join(res, "values*", "*.xml")):
                    for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', open(values, encoding="utf-8").read()):
                        macros[m.group(1)] = m.group(2).strip()
                copy_res(res, fixed, macros)
            res_dirs.append(fixed)
        if os.path.exists(r_txt) and os.path.getsize(r_txt) > 0:
            package = ET.parse(os.path.join(out, "AndroidManifest.xml")).getroot().get("package")
            if package and package not in packages:
                packages.append(package)
    if not same:
        open(stamp, "w").write(value)
    return res_dirs, packages


# ---- 3. view bindings -------------------------------------------------------------------------

def camel(name, first_upper):
    parts = [p for p in name.split("_") if p]
    text = "".join(p[:1].upper() + p[1:] for p in parts)
    return text if first_upper else text[:1].lower() + text[1:]


def view_class(tag):
    if "." in tag:
        return tag
    if tag in ("View", "ViewGroup", "ViewStub", "SurfaceView", "TextureView"):
        return "android.view." + tag
    if tag == "WebView":
        return "android.webkit.WebView"
    return "android.widget." + tag


def write_binding(package, binding, layout, app_package, layouts, written):
    key = (package, binding)
    if key in written:
        return
    written.add(key)
    root = ET.parse(layouts[layout]).getroot()
    fields = []  # (name, type, id)

    def visit(element):
        view_id = element.get(ANDROID_NS + "id")
        if view_id and element.tag not in ("merge", "fragment", "requestFocus"):
            id_name = view_id.split("/", 1)[1]
            if element.tag == "include":
                included = element.get("layout").split("/", 1)[1]
                included_binding = camel(included, True) + "Binding"
                write_binding(package, included_binding, included, app_package, layouts, written)
                fields.append((camel(id_name, False), included_binding, id_name, True))
            else:
                fields.append((camel(id_name, False), view_class(element.tag), id_name, False))
        for child in element:
            visit(child)
    visit(root)
    root_type = view_class(root.tag)
    lines = [f"package {package}.databinding;", "",
             "import android.view.LayoutInflater;", "import android.view.View;",
             "import android.view.ViewGroup;", "import androidx.viewbinding.ViewBinding;", "",
             f"/** Generated by build/android_resources.py from layout/{layout}.xml. */",
             f"public final class {binding} implements ViewBinding {{",
             f"  private final {root_type} rootView;"]
    lines += [f"  public final {ftype} {fname};" for fname, ftype, _, _ in fields]
    lines += ["", f"  private {binding}(View rootView) {{", f"    this.rootView = ({root_type}) rootView;"]
    for fname, ftype, id_name, include in fields:
        found = f"rootView.findViewById({app_package}.R.id.{id_name})"
        lines.append(f"    this.{fname} = {ftype}.bind({found});" if include else f"    this.{fname} = ({ftype}) {found};")
    lines += ["  }", "", "  @Override", f"  public {root_type} getRoot() {{", "    return rootView;", "  }", "",
              f"  public static {binding} inflate(LayoutInflater inflater) {{",
              "    return inflate(inflater, null, false);", "  }", "",
              f"  public static {binding} inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {{",
              f"    View root = inflater.inflate({app_package}.R.layout.{layout}, parent, false);",
              "    if (attachToParent) {", "      parent.addView(root);", "    }", "    return bind(root);", "  }", "",
              f"  public static {binding} bind(View rootView) {{", f"    return new {binding}(rootView);", "  }", "}", ""]
    folder = os.path.join(gen, "viewbinding", *package.split("."), "databinding")
    os.makedirs(folder, exist_ok=True)
    open(os.path.join(folder, binding + ".java"), "w", encoding="utf-8").write("\n".join(lines))


def generate_bindings(app_package):
    layouts = {}
    for res in app_res:
        for path in glob.glob(os.path.join(res, "layout", "*.xml")):
            layouts[os.path.basename(path)[:-4]] = path
    by_binding = {camel(name, True) + "Binding": name for name in layouts}
    shutil.rmtree(os.path.join(gen, "viewbinding"), ignore_errors=True)
    written = set()
    for top in source_roots:
        for path in glob.glob(os.path.join(top, "**", "*.*"), recursive=True):
            if not path.endswith((".kt", ".java")):
                continue
            for package, binding in re.findall(r"import\s+([\w.]+)\.databinding\.(\w+Binding)\b",
                                               open(path, encoding="utf-8").read()):
                if binding in by_binding:  # else the compiler names what is missing
                    write_binding(package, binding, by_binding[binding], app_package, layouts, written)


# ---- main -------------------------------------------------------------------------------------

def main():
    os.makedirs(work, exist_ok=True)
    for folder in (classes, test_classes):
        os.makedirs(folder, exist_ok=True)
    res_dirs, library_packages = unpack_aars()
    app_package = ET.parse(manifest).getroot().get("package")
    apk = os.path.join(work, "resources.ap_")
    r_dir = os.path.join(work, "r")
    same, stamp, value = unchanged("aapt", app_res + res_dirs + [manifest, assets, __file__])
    if not same or not os.path.exists(apk):
        shutil.rmtree(r_dir, ignore_errors=True)
        os.makedirs(r_dir)
        command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                   "-M", manifest, "-I", FRAMEWORK, "-J", r_dir, "-F", apk,
                   "--extra-packages", ":".join(APP_PACKAGES + library_packages)]
        for res in app_res + res_dirs:
            command += ["-S", res]
        run(*command)
        # aapt1 refuses asset names that are not ASCII (摄影/...), so the assets go in here, stored
        # as they are, the way the platform's AssetManager reads them.
        with zipfile.ZipFile(apk, "a") as archive:
            for path in sorted(glob.glob(os.path.join(assets, "**"), recursive=True)):
                if os.path.isfile(path):
                    archive.write(path, "assets/" + os.path.relpath(path, assets), zipfile.ZIP_STORED)
        run("javac", "-nowarn", "-encoding", "UTF-8", "--release", "17", "-d", classes,
            *glob.glob(os.path.join(r_dir, "**", "R.java"), recursive=True))
        open(stamp, "w").write(value)
    generate_bindings(app_package)
    config = os.path.join(test_classes, "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as out:
        out.write(f"android_merged_manifest={manifest}\nandroid_resource_apk={apk}\n"
                  f"android_custom_package={app_package}\n")


main()
