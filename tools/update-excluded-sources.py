#!/usr/bin/env python3
"""Rewrites excluded-sources.txt: the files of src/main/java, stubs/ and src/test/java that are left out of the build.
It compiles the Kotlin and Java sources as the pom does and drops each file with a compile error (and then each file that
uses a dropped one) until the rest compiles, so the list stays the true remainder. Run from the project root after
`mvn -q -B initialize` (which unpacks the AARs and writes R):  python3 tools/update-excluded-sources.py"""
import subprocess, os, re, sys, shutil, glob
ROOT=os.path.abspath('.'); SRC=ROOT+'/src/main/java'
M2=os.path.expanduser('~/.m2/repository')
def cp(scope):
    out='/tmp/update-excluded-cp-'+scope
    subprocess.run(['mvn','-q','-B','dependency:build-classpath','-Dmdep.includeScope='+scope,'-Dmdep.outputFile='+out],check=True,capture_output=True)
    return [j for j in open(out).read().strip().split(':') if j.endswith('.jar')]
mainjars=cp('compile')
AARCP=':'.join(glob.glob(ROOT+'/target/aar/*/classes.jar')+[j for j in mainjars if 'kotlin-stdlib' not in j])+':'
AJ=''; KSTD=next(j for j in mainjars if '/kotlin-stdlib-' in j)
kv=KSTD.split('/')[-2]
KCP=':'.join(glob.glob(f'{M2}/org/jetbrains/kotlin/kotlin-compiler-embeddable/{kv}/*.jar')+glob.glob(f'{M2}/org/jetbrains/kotlin/kotlin-daemon-embeddable/{kv}/*.jar')
    +glob.glob(f'{M2}/org/jetbrains/kotlin/kotlin-script-runtime/{kv}/*.jar')+glob.glob(f'{M2}/org/jetbrains/kotlin/kotlin-reflect/*/*.jar')
    +glob.glob(f'{M2}/org/jetbrains/intellij/deps/trove4j/*/*.jar')+glob.glob(f'{M2}/org/jetbrains/kotlinx/kotlinx-coroutines-core-jvm/*/*.jar')
    +glob.glob(f'{M2}/org/jetbrains/annotations/13.0/*.jar')+[KSTD])
W='/tmp/update-excluded'; shutil.rmtree(W,ignore_errors=True); os.makedirs(W)
shutil.copytree(ROOT+'/target/build-src',W+'/r',ignore=lambda d,fs:[f for f in fs if os.path.isfile(os.path.join(d,f)) and f!='R.java'])
ABS={}
for base in (ROOT+'/stubs',SRC):
    for d,_,fs in os.walk(base):
        for f in fs: ABS[os.path.relpath(os.path.join(d,f),base)]=os.path.join(d,f)
allf=sorted(ABS)
stubs=[]
rfiles=[os.path.join(d,f) for d,_,fs in os.walk(W+'/r') for f in fs]
inc=set(allf)
if '--only' in sys.argv:  # start from the current inclusion
    exc=set(l.strip() for l in open(ROOT+'/excluded-sources.txt') if l.strip())
    inc-=exc
it=0
while True:
    it+=1
    dropped=set()
    kts=[f for f in sorted(inc) if f.endswith('.kt')]
    javas=[f for f in sorted(inc) if f.endswith('.java')]
    # tree of included java for kotlin reference
    ref=W+'/ref'; shutil.rmtree(ref,ignore_errors=True)
    for f in javas:
        p=os.path.join(ref,f); os.makedirs(os.path.dirname(p),exist_ok=True); os.symlink(ABS[f],p)
    kout=W+'/kt'; shutil.rmtree(kout,ignore_errors=True); os.makedirs(kout)
    ktstubs=[s for s in stubs if s.endswith('.kt')]
    if kts or ktstubs:
        cmd=['java','-cp',KCP,'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler','-no-stdlib','-no-reflect','-nowarn','-jvm-target','17','-d',kout,'-cp',AARCP+KSTD]+[ABS[f] for f in kts]+ktstubs+[ref,W+'/r']
        r=subprocess.run(cmd,capture_output=True,text=True)
        for m in re.finditer(r'^(\S+?\.kt):\d+:\d+: error:',r.stdout+r.stderr,re.M):
            p=os.path.realpath(m.group(1))
            if p.startswith(SRC+'/'): dropped.add(os.path.relpath(p,SRC))
            elif p.startswith(ROOT+'/stubs/'): dropped.add(os.path.relpath(p,ROOT+'/stubs'))
        if r.returncode!=0 and not dropped:
            print(r.stdout[-3000:],r.stderr[-3000:]); sys.exit('kotlin failed without file errors')
    if not dropped:
        jout=W+'/out'; shutil.rmtree(jout,ignore_errors=True); os.makedirs(jout)
        lst=W+'/files'; open(lst,'w').write('\n'.join([ABS[f] for f in javas]+[s for s in stubs if s.endswith('.java')]+rfiles))
        r=subprocess.run(['javac','-XDshould-stop.ifError=FLOW','-XDshould-stop.at=FLOW','-nowarn','-Xmaxerrs','1000000','-proc:none','-encoding','UTF-8','-d',jout,'-cp',kout+':'+AARCP+KSTD,'-sourcepath','','@'+lst],capture_output=True,text=True)
        for m in re.finditer(r'^(\S+?\.java):\d+: error:',r.stderr,re.M):
            p=os.path.realpath(m.group(1))
            if p.startswith(SRC+'/'): dropped.add(os.path.relpath(p,SRC))
            elif p.startswith(ROOT+'/stubs/'): dropped.add(os.path.relpath(p,ROOT+'/stubs'))
            else: print('NON-SOURCE ERROR',m.group(0))
        if r.returncode!=0 and not dropped:
            print(r.stderr[-3000:]); sys.exit('javac failed without file errors')
    print(f'iteration {it}: {len(inc)} included, dropping {len(dropped)}',flush=True)
    if not dropped: break
    inc-=dropped
# tests: drop test files that don't compile against what is built
TSRC=ROOT+'/src/test/java'
tests=set(os.path.relpath(os.path.join(d,f),TSRC) for d,_,fs in os.walk(TSRC) for f in fs if f.endswith('.java')) if os.path.isdir(TSRC) else set()
tcp=':'.join(cp('test'))
tall=set(tests)
while tests:
    tout=W+'/tout'; shutil.rmtree(tout,ignore_errors=True); os.makedirs(tout)
    r=subprocess.run(['javac','-nowarn','-proc:none','-encoding','UTF-8','-d',tout,'-cp',W+'/out:'+W+'/kt:'+AARCP+tcp,'-sourcepath','']+[os.path.join(TSRC,f) for f in sorted(tests)],capture_output=True,text=True)
    bad=set(os.path.relpath(os.path.realpath(m.group(1)),TSRC) for m in re.finditer(r'^(\S+?\.java):\d+: error:',r.stderr,re.M))
    print('tests: compiled',len(tests),'dropping',len(bad))
    if not bad: break
    tests-=bad
exc=sorted(set(allf)-inc)+sorted(tall-tests)
open(ROOT+'/excluded-sources.txt','w').write(''.join(f+'\n' for f in exc))
print('included',len(inc),'excluded',len(exc))
