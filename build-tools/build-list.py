#!/usr/bin/env python3
"""Keeps the pom's NOT-IN-BUILD list (the first commit's files not in the build yet). Run from the root.
  build-list.py include FILE...   take these (paths under src/main/java) out of the list, so they are built
  build-list.py exclude FILE...   put them back on the list
  build-list.py prune [KEEP...]   compile; put each file with errors back on the list; repeat until it compiles
                            (files named as KEEP are never put back: their errors stop the loop instead)
  build-list.py list              print the list
"""
import re, subprocess, sys, os
ROOT = 'src/main/java'
def read_ex():
    p = open('pom.xml').read()
    m = re.search(r'<!--NOT-IN-BUILD:START-->\n(.*?)\s*<!--NOT-IN-BUILD:END-->', p, re.S)
    return set(x.replace('?', '$') for x in re.findall(r'<exclude>(.*?)</exclude>', m.group(1)))
def write_ex(ex):
    p = open('pom.xml').read()
    body = '\n'.join('                    <exclude>%s</exclude>' % f.replace('$', '?') for f in sorted(ex))
    p = re.sub(r'(<!--NOT-IN-BUILD:START-->\n).*?(\s*<!--NOT-IN-BUILD:END-->)',
               lambda m: m.group(1) + body + m.group(2), p, flags=re.S)
    open('pom.xml', 'w').write(p)
def norm(f):
    return f[len(ROOT) + 1:] if f.startswith(ROOT + '/') else f
allf = set(os.path.relpath(os.path.join(d, f), ROOT) for d, _, fs in os.walk(ROOT) for f in fs)
cmd, args = sys.argv[1], [norm(a) for a in sys.argv[2:]]
if cmd == 'include':
    write_ex(read_ex() - set(args))
elif cmd == 'exclude':
    write_ex(read_ex() | (set(args) & allf))
elif cmd == 'list':
    print('\n'.join(sorted(read_ex())))
elif cmd == 'prune':
    keep = set(args)
    for it in range(80):
        r = subprocess.run(['mvn', '-B', 'compile'], capture_output=True, text=True)
        out = r.stdout + r.stderr
        open('target/iter-last.log', 'w').write(out)
        if r.returncode == 0:
            print('BUILD OK after', it, 'rounds'); break
        bad = set(m.group(1) for m in re.finditer(r'^\[ERROR\] (?:file:/+)?\S*?target/staged-src/(\S+?\.(?:kt|java))', out, re.M)) & allf
        ex = read_ex()
        new = bad - ex - keep
        print('round', it, ': errors in', len(bad), 'files, putting back', len(new), flush=True)
        if not new:
            print('errors only in KEEP files or outside src/main/java; see target/iter-last.log'); break
        write_ex(ex | new)
