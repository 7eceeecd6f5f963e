#!/usr/bin/env python3
"""Compile (javac, no maven) src/main/java + stubs + generated R with javac, excluding failing files until the rest compiles.
Usage: fixpoint.py [REPO] [--out NAME] [--res] [--write-pom]
--res regenerates R first (bash res.sh); --out NAME writes to target/fixpoint-NAME
Writes REPO/target/fixpoint/excluded.txt and errors-first.txt (errors of the first round, all files)."""
import os, re, subprocess, sys, glob
args = sys.argv[1:]
repo = os.path.abspath(args[0]) if args and not args[0].startswith('--') else os.getcwd()
write_pom = '--write-pom' in args
os.chdir(repo)
out_dir = 'target/fixpoint'
if '--out' in args:
    out_dir = 'target/fixpoint-' + args[args.index('--out') + 1]
if not os.path.exists('target/generated-sources/r/com/facebook/R.java') or '--res' in args:
    subprocess.run(['bash', 'res.sh'], check=True)
if not os.path.exists('target/cp.txt') or os.path.getmtime('target/cp.txt') < os.path.getmtime('pom.xml'):
    subprocess.run(['mvn', '-q', 'dependency:build-classpath', '-Dmdep.outputFile=target/cp.txt',
                    '-Dmdep.includeScope=provided'], check=True, stdout=subprocess.DEVNULL)
cp = [p for p in open('target/cp.txt').read().strip().split(':') if p.endswith('.jar')]
cp += sorted(glob.glob('target/aarx/*/classes.jar')) + sorted(glob.glob('target/aarx/*/libs/*.jar'))
main = sorted(glob.glob('src/main/java/**/*.java', recursive=True))
other = sorted(glob.glob('stubs/**/*.java', recursive=True)) + sorted(glob.glob('target/generated-sources/r/**/*.java', recursive=True))
# a fixed exclude list of second copies (never compiled)
never = set()
if os.path.exists('build-excludes-fixed.txt'):
    never = {l.strip() for l in open('build-excludes-fixed.txt') if l.strip() and not l.startswith('#')}
excluded = set(m for m in main if m[len('src/main/java/'):] in never)
os.makedirs(out_dir + '/out', exist_ok=True)
first = True
stubs_out = set()
for _f in ('errors-stubs.txt', 'test-errors.txt'):
    if os.path.exists(out_dir + '/' + _f): os.remove(out_dir + '/' + _f)
rnd = 0
while True:
    rnd += 1
    srcs = [m for m in main if m not in excluded] + other
    open(out_dir + '/srcs.txt', 'w').write('\n'.join(srcs))
    r = subprocess.run(['javac', '-nowarn', '-proc:none', '-encoding', 'UTF-8', '-Xmaxerrs', '1000000', '--release', '17',
                        '-d', out_dir + '/out', '-cp', ':'.join(cp), '@' + out_dir + '/srcs.txt'],
                       capture_output=True, text=True)
    out = r.stdout + r.stderr
    if first:
        open(out_dir + '/errors-first.txt', 'w').write(out); first = False
    bad = set()
    for line in out.splitlines():
        m = re.match(r'^(\S+\.java):\d+: error:', line)
        if m:
            bad.add(os.path.relpath(m.group(1)))
    badmain = {b for b in bad if b.startswith('src/main/java/')}
    badother = bad - badmain
    print(f'round {rnd}: {len(srcs)} files, {len(badmain)} failing main, {len(badother)} failing other', flush=True)
    if badother:
        open(out_dir + '/errors-stubs.txt', 'a').write(out)
        print('WARNING stubs/R files fail, left out of this check; see', out_dir + '/errors-stubs.txt:', sorted(badother)[:20])
        other = [o for o in other if o not in badother]
        stubs_out.update(o for o in badother if o.startswith('stubs/'))
    if not bad:
        if r.returncode != 0:
            print(out[-3000:]); sys.exit(1)
        break
    excluded |= badmain
    if rnd > 40: sys.exit('no fixpoint')
ex = sorted([e[len('src/main/java/'):] for e in excluded] + [e[len('stubs/'):] for e in stubs_out])
open(out_dir + '/excluded.txt', 'w').write('\n'.join(ex) + '\n')
print(f'compiles: {len(main) - len(ex)} of {len(main)}; excluded {len(ex)}')
# tests: compile src/test/java against the main classes, dropping failing test files
if not os.path.exists('target/cp-test.txt') or os.path.getmtime('target/cp-test.txt') < os.path.getmtime('pom.xml'):
    subprocess.run(['mvn', '-q', 'dependency:build-classpath', '-Dmdep.outputFile=target/cp-test.txt',
                    '-Dmdep.includeScope=test'], check=True, stdout=subprocess.DEVNULL)
tcp = [p for p in open('target/cp-test.txt').read().strip().split(':') if p.endswith('.jar')]
tcp += sorted(glob.glob('target/aarx/*/classes.jar')) + [out_dir + '/out']
tests = sorted(glob.glob('src/test/java/**/*.java', recursive=True))
texcl = set()
while tests:
    tsrcs = [t for t in tests if t not in texcl]
    if not tsrcs: break
    open(out_dir + '/tsrcs.txt', 'w').write('\n'.join(tsrcs))
    os.makedirs(out_dir + '/tout', exist_ok=True)
    r = subprocess.run(['javac', '-nowarn', '-proc:none', '-encoding', 'UTF-8', '-Xmaxerrs', '1000000', '--release', '17',
                        '-d', out_dir + '/tout', '-cp', ':'.join(tcp), '@' + out_dir + '/tsrcs.txt'], capture_output=True, text=True)
    tb = {os.path.relpath(m.group(1)) for m in re.finditer(r'^(\S+\.java):\d+: error:', r.stdout + r.stderr, re.M)}
    if not tb: break
    open(out_dir + '/test-errors.txt', 'a').write(r.stdout + r.stderr)
    texcl |= tb
tex = sorted(t[len('src/test/java/'):] for t in texcl)
print(f'tests compile: {len(tests) - len(tex)} of {len(tests)}; excluded {tex}')
if write_pom:
    pom = open('pom.xml').read()
    body = ''.join(f'            <exclude>{e}</exclude>\n' for e in ex)
    pom = re.sub(r'(<!-- EXCLUDES-BEGIN -->\n)(.*?)(\s*<!-- EXCLUDES-END -->)', lambda m: m.group(1) + body.rstrip('\n') + m.group(3), pom, flags=re.S)
    tbody = ''.join(f'            <testExclude>{e}</testExclude>\n' for e in tex)
    pom = re.sub(r'(<!-- TEST-EXCLUDES-BEGIN -->\n)(.*?)(\s*<!-- TEST-EXCLUDES-END -->)', lambda m: m.group(1) + tbody.rstrip('\n') + m.group(3), pom, flags=re.S)
    open('pom.xml', 'w').write(pom)
    print('pom.xml excludes written')
