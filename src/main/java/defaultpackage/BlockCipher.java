/*
 * Runs a fixed, straight-line Boolean network over the fields of one zzbx object each time
 * transform is called. It uses only AND, OR, XOR and NOT, so every bit position of the fields is
 * computed independently of the others. The class holds a single zzbx reference set at
 * construction, and all inputs, intermediate values and outputs live in that object's fields;
 * nothing is returned. Many fields serve as scratch and are overwritten before being read, while
 * others are updated in place with XOR and carry their new values into later steps and later
 * calls. Fields are read and rewritten in a precise sequence, so statement order is part of the
 * computation, and interleaved calls on one zzbx would mix partial results.
 */
package defaultpackage;

import com.google.android.gms.internal.zzbx;

/**
 * Implements BlockTransform by mutating the referenced state. An instance carries no other data,
 * so several instances built on the same zzbx all act on the same fields.
 */
public final class BlockCipher implements BlockTransform {

    /**
     * Every operand and result of transform is a field of this object. It is assigned in the
     * private constructor and read on each transform call.
     */
    private zzbx state;

    /**
     * Stores the reference as given. A null state is not rejected here and would only fail when
     * transform first dereferences it.
     */
    private BlockCipher(zzbx state) {
        this.state = state;
    }

    /**
     * Public way to construct an instance. It delegates to the private constructor, so the state
     * reference is the only thing kept.
     */
    public BlockCipher(zzbx state, AccessMarker marker) {
        this(state);
    }

    // Advances the bitsliced state held in zzbx; the byte arrays are not read or written here.
    @Override
    public final void transform(byte[] input, byte[] output) {
      // The earlier value of zzyw is discarded: it is rebuilt from zzzv, zzabj, zzaee, zzaal and
      // zzadp and held until it is folded into zzaee further down. Per bit, zzzv=1, zzabj=1,
      // zzaee=1, zzaal=0, zzadp=0 gives 1, then 1^1=0, then 0|0=0, then 0&~0=0.
      state.zzyw = state.zzzv & state.zzabj;
      state.zzyw ^= state.zzaee;
      state.zzyw |= state.zzaal;
      state.zzyw &= ~state.zzadp;
      // The pattern x = a & ~b keeps the bits of a where b is clear. With zzzv=1 and zzyz=0 the
      // bit is 1, and any bit where zzyz is set becomes 0 before the XOR with zzaat.
      state.zzafq = state.zzzv & ~state.zzyz;
      state.zzafq ^= state.zzaat;
      // First in-place accumulation: zzaej keeps its incoming bits and flips those set in zzafq.
      // Its result therefore depends on the value already in the state, not only on this call's
      // temporaries.
      state.zzaej ^= state.zzafq;
      state.zzyw ^= state.zzaej;
      // Reads zzafu as it stands before this step, which is whatever the previous call last
      // assigned to it. The value left in zzafu when the method returns therefore feeds this line
      // on the next call.
      state.zzafu = state.zzzv & ~state.zzafu;
      state.zzafu ^= state.zzafx;
      state.zzaed ^= state.zzafu;
      state.zzafn ^= state.zzaed;
      // zzaed has just been folded into zzafn, so it can be reused here. Computing this line any
      // earlier would send the wrong value into zzafn.
      state.zzaed = state.zzzv & ~state.zzyz;
      state.zzaed ^= state.zzabj;
      state.zzacr ^= state.zzaed;
      state.zzaen ^= state.zzacr;
      state.zzacr = state.zzzv & ~state.zzaat;
      state.zzaan ^= state.zzacr;
      state.zzabh ^= state.zzaan;
      state.zzaee = state.zzzv & state.zzaee;
      state.zzaee ^= state.zzaft;
      state.zzafh ^= state.zzaee;
      state.zzaee = state.zzaal & state.zzaee;
      state.zzaee ^= state.zzabo;
      // The XOR with zzzv must come before the masking, because the mask is applied to the
      // combined value. Where zzaal=1, a bit ends up as the complement of zzafz^zzzv.
      state.zzafz ^= state.zzzv;
      state.zzafz = state.zzaal & ~state.zzafz;
      state.zzafz ^= state.zzads;
      state.zzafz |= state.zzadp;
      state.zzafz ^= state.zzafh;
      state.zzadt ^= state.zzadn;
      state.zzacs ^= state.zzadt;
      state.zzabz ^= state.zzacs;
      // zzza is updated in place here. It then serves as an operand through the next stretch of
      // steps, until it is XOR-updated again much later with zzaem.
      state.zzza ^= state.zzabz;
      state.zzabz = state.zzzq | state.zzza;
      state.zzacs = state.zzaag | state.zzabz;
      // zzabz still holds zzzq|zzza here, so this equals zzza & ~zzzq. For example, zzza=1 and
      // zzzq=0 gives 1, and zzzq=1 always gives 0.
      state.zzadt = state.zzabz & ~state.zzzq;
      state.zzabz &= ~state.zzaag;
      state.zzabz ^= state.zzza;
      state.zzadn = state.zzza & state.zzzq;
      state.zzafh = state.zzaag | state.zzadn;
      state.zzafh ^= state.zzadt;
      state.zzafe ^= state.zzafh;
      // (zzaag | zzadn) ^ zzadn reduces to zzaag & ~zzadn. With zzaag=1 and zzadn=0 it is 1^0=1;
      // with zzaag=1 and zzadn=1 it is 1^1=0; with zzaag=0 it is zzadn^zzadn=0.
      state.zzadt = state.zzaag | state.zzadn;
      state.zzadt ^= state.zzadn;
      state.zzads = state.zzadn & ~state.zzaag;
      state.zzabo = state.zzaag | state.zzadn;
      state.zzabo = state.zzzy & state.zzabo;
      // (zzadn & ~zzaag) ^ zzadn reduces to zzadn & zzaag: zzadn=1, zzaag=0 gives 1^1=0, and
      // zzadn=1, zzaag=1 gives 0^1=1. The result is then inverted and kept only where zzzy is set.
      state.zzaft = state.zzadn & ~state.zzaag;
      state.zzaft ^= state.zzadn;
      state.zzaft = state.zzzy & ~state.zzaft;
      state.zzadn = state.zzaet & ~state.zzza;
      state.zzaas ^= state.zzadn;
      state.zzaas = state.zzadm | state.zzaas;
      // zzaac & ~zzadn is recomputed into several fields because each copy is consumed and
      // overwritten separately. zzacr receives it again a few steps later, after its first copy
      // has been folded into zzaas.
      state.zzaan = state.zzaac & ~state.zzadn;
      state.zzaan ^= state.zzadn;
      state.zzaan &= ~state.zzadm;
      state.zzacr = state.zzaac & ~state.zzadn;
      state.zzacr ^= state.zzza;
      state.zzaas ^= state.zzacr;
      state.zzacr = state.zzaac & ~state.zzadn;
      state.zzaed = state.zzza | state.zzadn;
      state.zzabj = state.zzaed & ~state.zzadm;
      state.zzzx ^= state.zzaed;
      // zzafu must take zzaed before the next line narrows zzaed to zzaac. Moving this line after
      // it would yield (zzaed & zzaac) ^ zzaac instead.
      state.zzafu = state.zzaed ^ state.zzaac;
      state.zzaed &= state.zzaac;
      state.zzaed ^= state.zzadn;
      state.zzafx = state.zzaed & ~state.zzadm;
      state.zzaej = state.zzaac & ~state.zzza;
      state.zzafq = state.zzadm | state.zzaej;
      state.zzafq ^= state.zzafu;
      state.zzafq |= state.zzaau;
      state.zzafu = state.zzza ^ state.zzzq;
      state.zzaav = state.zzafu & ~state.zzaag;
      state.zzaav ^= state.zzza;
      state.zzaff = state.zzzy & ~state.zzafu;
      state.zzaff ^= state.zzabz;
      state.zzaff = state.zzacb & ~state.zzaff;
      state.zzacs ^= state.zzafu;
      state.zzacs = state.zzzy & ~state.zzacs;
      state.zzacs ^= state.zzaav;
      state.zzaav = state.zzafu & ~state.zzaag;
      state.zzaav ^= state.zzzq;
      state.zzabz = state.zzzy & ~state.zzaav;
      state.zzabz ^= state.zzza;
      state.zzabz = state.zzacb & state.zzabz;
      state.zzabz ^= state.zzafe;
      state.zzaav = state.zzzy & ~state.zzaav;
      state.zzaav ^= state.zzadt;
      state.zzaav = state.zzacb & ~state.zzaav;
      state.zzadt = state.zzzy & ~state.zzafu;
      state.zzadt ^= state.zzafh;
      state.zzadt = state.zzacb & state.zzadt;
      state.zzadt ^= state.zzacs;
      state.zzacs = state.zzadm | state.zzadt;
      state.zzadt &= state.zzadm;
      state.zzads ^= state.zzafu;
      state.zzaft ^= state.zzads;
      state.zzaff ^= state.zzaft;
      state.zzaft = state.zzadm | state.zzaff;
      state.zzaft ^= state.zzabz;
      state.zzacz ^= state.zzaft;
      state.zzaft = state.zzack ^ state.zzacz;
      state.zzaff &= state.zzadm;
      state.zzaff ^= state.zzabz;
      state.zzafd ^= state.zzaff;
      // zzadk and zzadw enter with their earlier state values. They are combined and folded into
      // zzaak, and only then reassigned as fresh combinations of zzafd and zzaah.
      state.zzadk &= state.zzafd;
      state.zzadk ^= state.zzadw;
      state.zzaak ^= state.zzadk;
      state.zzadk = state.zzafd ^ state.zzaah;
      state.zzadw = state.zzaah & state.zzafd;
      // Uses the incoming zzzb before it is replaced. After this short chain, zzzb is reassigned
      // to zzaah & ~zzafd.
      state.zzzb = state.zzafd & ~state.zzzb;
      state.zzzb ^= state.zzafm;
      state.zzacb ^= state.zzzb;
      state.zzzb = state.zzaah & ~state.zzafd;
      // NOT followed by AND yields zzaah & ~zzafd, the same bits just stored in zzzb.
      state.zzafm = ~state.zzafd;
      state.zzafm &= state.zzaah;
      state.zzabb = state.zzafd & ~state.zzabb;
      state.zzabb ^= state.zzafl;
      state.zzaaa ^= state.zzabb;
      state.zzabb = state.zzaah & state.zzafd;
      // Clears the incoming zzaca bits where zzafd is set, then applies two XORs. For example,
      // zzaca=1, zzafd=1, zzafl=0, zzaet=1 gives 0, then 0, then 1.
      state.zzaca = state.zzaca & ~state.zzafd;
      state.zzaca ^= state.zzafl;
      state.zzaca ^= state.zzaet;
      state.zzabo ^= state.zzads;
      state.zzaav ^= state.zzabo;
      state.zzacs ^= state.zzaav;
      // zzaad is XOR-updated here and then acts as a mask for many of the following steps, each of
      // which relies on this updated value.
      state.zzaad ^= state.zzacs;
      state.zzaen &= state.zzaad;
      state.zzaen ^= state.zzabl;
      state.zzafa ^= state.zzaen;
      state.zzafn &= state.zzaad;
      state.zzafn ^= state.zzafz;
      state.zzzc ^= state.zzafn;
      state.zzabh = state.zzaad & ~state.zzabh;
      state.zzabh ^= state.zzabr;
      state.zzaaq ^= state.zzabh;
      // Four fields start from the same value, zzaaq & zzaaa. They diverge later as zzabh, zzabr,
      // zzafn and zzafz are XORed with zzaeu, zzafg, zzacr and zzaai respectively, so they must
      // stay separate fields.
      state.zzabh = state.zzaaq & state.zzaaa;
      state.zzabr = state.zzaaq & state.zzaaa;
      state.zzafn = state.zzaaq & state.zzaaa;
      state.zzafz = state.zzaaq & state.zzaaa;
      state.zzaee = state.zzaad & ~state.zzaee;
      state.zzaee ^= state.zzyw;
      state.zzzq ^= state.zzaee;
      // Reads zzzq after its update on the previous line.
      state.zzaee = state.zzacb | state.zzzq;
      state.zzadt ^= state.zzaav;
      // zzaeo is XOR-updated and becomes the selector for the block that follows. Many steps there
      // AND it with a field or with a field's complement, then XOR in another operand, and zzyx
      // masks the results.
      state.zzaeo ^= state.zzadt;
      state.zzadf &= state.zzaeo;
      state.zzadf ^= state.zzafk;
      state.zzabd &= state.zzaeo;
      state.zzabd ^= state.zzaco;
      // &= ~zzyx clears the bits where zzyx is set, while the |= zzyx steps below force those bits
      // to 1. Bits where zzyx is set are therefore handled by different formulas than bits where
      // it is clear.
      state.zzabd &= ~state.zzyx;
      state.zzabd ^= state.zzadf;
      state.zzadf = state.zzaeo & ~state.zzaby;
      state.zzadf ^= state.zzafo;
      state.zzadf |= state.zzyx;
      state.zzafo = state.zzaeo & ~state.zzaeh;
      state.zzafo ^= state.zzzo;
      state.zzafo |= state.zzyx;
      state.zzacl = state.zzaeo & ~state.zzacl;
      state.zzacl ^= state.zzaeh;
      state.zzacl &= state.zzyx;
      state.zzaaz &= state.zzaeo;
      state.zzaaz ^= state.zzaaj;
      state.zzafk = state.zzaeo | state.zzafk;
      state.zzafk ^= state.zzaby;
      state.zzadf ^= state.zzafk;
      state.zzacl ^= state.zzafk;
      state.zzact ^= state.zzaeo;
      state.zzafo ^= state.zzact;
      state.zzafg &= state.zzaeo;
      state.zzafg ^= state.zzaco;
      state.zzafg |= state.zzyx;
      state.zzafg ^= state.zzaaz;
      state.zzaaz = state.zzzo & ~state.zzaeo;
      state.zzaaz |= state.zzyx;
      state.zzaco = state.zzaeo & ~state.zzaco;
      state.zzaco ^= state.zzacm;
      state.zzaaz ^= state.zzaco;
      state.zzaco = state.zzaeo & ~state.zzzt;
      state.zzaco ^= state.zzabp;
      state.zzaco &= ~state.zzyx;
      state.zzzo ^= state.zzaeo;
      state.zzaco ^= state.zzzo;
      state.zzaeb = state.zzaeo & ~state.zzaeb;
      state.zzaeb ^= state.zzaex;
      state.zzaeb |= state.zzyx;
      state.zzafw &= state.zzaeo;
      state.zzafw ^= state.zzafy;
      state.zzaeb ^= state.zzafw;
      // zzafw and zzafy start equal. zzafy is refined immediately, while zzafw keeps the plain
      // value until it is XORed with zzaci later.
      state.zzafw = state.zzaac & ~state.zzza;
      state.zzafy = state.zzaac & ~state.zzza;
      state.zzafy ^= state.zzadn;
      state.zzafy &= ~state.zzadm;
      state.zzaex = state.zzaet | state.zzza;
      // Three copies of zzaac & ~zzaex are made. zzabp and zzadn each XOR their copy with a
      // different term, and zzzo keeps its copy until it is XORed with zzaci later.
      state.zzzo = state.zzaac & ~state.zzaex;
      state.zzabp = state.zzaac & ~state.zzaex;
      state.zzabp ^= state.zzadn;
      state.zzadn = state.zzaac & ~state.zzaex;
      state.zzadn ^= state.zzaex;
      state.zzaex = state.zzaet & state.zzza;
      state.zzacm = state.zzza & ~state.zzaet;
      state.zzafy ^= state.zzacm;
      state.zzafy |= state.zzaau;
      state.zzafy ^= state.zzaas;
      state.zzaas = state.zzaac & ~state.zzacm;
      state.zzaas ^= state.zzacm;
      state.zzaas = state.zzadm & ~state.zzaas;
      state.zzaas ^= state.zzaej;
      state.zzaas |= state.zzaau;
      state.zzaej = state.zzza & ~state.zzacm;
      state.zzact = state.zzadm | state.zzaej;
      state.zzaci ^= state.zzaej;
      state.zzafq ^= state.zzaci;
      state.zzaci = state.zzaac & state.zzacm;
      state.zzaci ^= state.zzacm;
      state.zzafk = state.zzaci & state.zzadm;
      state.zzafk ^= state.zzaej;
      state.zzafk |= state.zzaau;
      state.zzabj ^= state.zzaci;
      state.zzabj |= state.zzaau;
      state.zzaej = state.zzadm | state.zzaci;
      state.zzaej ^= state.zzaed;
      state.zzafk ^= state.zzaej;
      state.zzact ^= state.zzaci;
      state.zzact &= ~state.zzaau;
      state.zzaci = state.zzaet ^ state.zzza;
      state.zzacr ^= state.zzaci;
      state.zzacr &= ~state.zzadm;
      state.zzacr ^= state.zzadn;
      state.zzact ^= state.zzacr;
      state.zzact = state.zzado & ~state.zzact;
      state.zzact ^= state.zzafk;
      // zzaea is XOR-updated and then drives the next stretch together with zzzv, zzzf and zzaad.
      state.zzaea ^= state.zzact;
      state.zzact = state.zzzv & state.zzaea;
      state.zzact &= ~state.zzaad;
      state.zzact |= state.zzacw;
      state.zzafk = state.zzzf ^ state.zzaea;
      state.zzacr = state.zzzv & state.zzafk;
      state.zzadn = state.zzafk ^ state.zzzv;
      state.zzaej = state.zzzf & ~state.zzaea;
      state.zzaed = state.zzzv & state.zzaej;
      state.zzaed ^= state.zzzf;
      state.zzaby = state.zzaed | state.zzaad;
      state.zzaby ^= state.zzzf;
      state.zzaby |= state.zzacw;
      state.zzaeh = state.zzzv & state.zzaej;
      state.zzadt = state.zzaad & ~state.zzaeh;
      state.zzadt ^= state.zzzf;
      state.zzaav = state.zzaad & ~state.zzaeh;
      state.zzaav ^= state.zzafk;
      state.zzaeh = state.zzaad & state.zzaeh;
      state.zzaeh ^= state.zzzv;
      state.zzaeh &= ~state.zzacw;
      state.zzaeh ^= state.zzaav;
      state.zzaav = state.zzzv & ~state.zzaej;
      state.zzaav ^= state.zzaea;
      state.zzyw = state.zzzv & ~state.zzaea;
      state.zzyw ^= state.zzaea;
      state.zzaen = state.zzyw & ~state.zzaad;
      state.zzaen ^= state.zzzv;
      state.zzaen |= state.zzacw;
      state.zzyw &= ~state.zzaad;
      state.zzafo = state.zzaea & ~state.zzafo;
      state.zzafo ^= state.zzacl;
      state.zzaag ^= state.zzafo;
      // After zzaag is updated, its pairwise combinations with zzzc are taken once and reused.
      // zzabl reduces to zzaag & ~zzzc (the same bits as zzacs), and zzads reduces to zzzc &
      // ~zzaag (the same bits as zzafl). For example, zzzc=1 and zzaag=0 gives zzads=1 and
      // zzabl=0.
      state.zzafo = state.zzzc ^ state.zzaag;
      state.zzacl = state.zzzc & state.zzaag;
      state.zzabl = state.zzaag & ~state.zzacl;
      state.zzacs = state.zzaag & ~state.zzzc;
      state.zzabo = state.zzzc | state.zzaag;
      state.zzads = state.zzabo & ~state.zzaag;
      state.zzafl = state.zzzc & ~state.zzaag;
      state.zzafg = state.zzaea & ~state.zzafg;
      state.zzafg ^= state.zzadf;
      state.zzacg ^= state.zzafg;
      state.zzafg = state.zzaea & state.zzzf;
      state.zzafg = state.zzzv & state.zzafg;
      state.zzafg ^= state.zzaej;
      state.zzafg &= state.zzaad;
      // zzadf and zzaco are rebuilt from zzzf and zzaea here. The earlier contents of zzadf have
      // already been used through zzafg.
      state.zzadf = state.zzzf | state.zzaea;
      state.zzaff = state.zzzv & ~state.zzadf;
      state.zzaff ^= state.zzaej;
      state.zzaff &= ~state.zzaad;
      state.zzaej = state.zzadf ^ state.zzzv;
      state.zzafg ^= state.zzaej;
      state.zzaby ^= state.zzafg;
      state.zzacr = state.zzadf ^ state.zzacr;
      state.zzacr |= state.zzaad;
      state.zzacr ^= state.zzaed;
      state.zzabd = state.zzaea & ~state.zzabd;
      state.zzabd ^= state.zzaeb;
      state.zzabk ^= state.zzabd;
      state.zzabd = state.zzzv & ~state.zzaea;
      state.zzabd = state.zzaad & ~state.zzabd;
      state.zzaeb = state.zzzv & state.zzaea;
      state.zzaeb ^= state.zzafk;
      state.zzaeb |= state.zzaad;
      state.zzaeb ^= state.zzzf;
      state.zzaeb &= ~state.zzacw;
      state.zzaeb ^= state.zzacr;
      state.zzaeb = state.zzyx & ~state.zzaeb;
      state.zzaeb ^= state.zzaby;
      state.zzadz ^= state.zzaeb;
      state.zzaco = state.zzaea & ~state.zzaco;
      state.zzaco ^= state.zzaaz;
      state.zzzk ^= state.zzaco;
      state.zzaco = state.zzaea & ~state.zzzf;
      state.zzaaz = state.zzaea & ~state.zzaco;
      state.zzaaz = state.zzaad & ~state.zzaaz;
      state.zzaaz |= state.zzacw;
      state.zzaaz ^= state.zzadt;
      state.zzaaz = state.zzyx & ~state.zzaaz;
      state.zzyw ^= state.zzaco;
      state.zzyw |= state.zzacw;
      state.zzyw ^= state.zzaff;
      state.zzyw &= state.zzyx;
      state.zzyw ^= state.zzaeh;
      // zzaai is XOR-updated. zzyw is then reused as zzaai & zzaaa, because its previous contents
      // have already been consumed.
      state.zzaai ^= state.zzyw;
      state.zzyw = state.zzaai & state.zzaaa;
      state.zzaeh = state.zzaaq & state.zzyw;
      state.zzaeh ^= state.zzaai;
      state.zzaeh = state.zzacg & ~state.zzaeh;
      state.zzaff = state.zzaaq & state.zzyw;
      state.zzadt = state.zzaaq & ~state.zzaai;
      state.zzadt ^= state.zzaaa;
      state.zzadt |= state.zzacg;
      state.zzaeb = state.zzaai & state.zzzc;
      state.zzaby = state.zzzc & ~state.zzaeb;
      state.zzafz ^= state.zzaai;
      state.zzacr = state.zzaaq & ~state.zzaai;
      state.zzafk = state.zzaai & ~state.zzzc;
      state.zzafg = state.zzaaa ^ state.zzaai;
      state.zzaej = state.zzaaq & ~state.zzafg;
      state.zzaej ^= state.zzaaa;
      state.zzaej &= state.zzacg;
      state.zzaej ^= state.zzaai;
      state.zzabz = state.zzaaq & ~state.zzafg;
      state.zzabz ^= state.zzyw;
      state.zzabz &= ~state.zzacg;
      state.zzafu = state.zzaaq & state.zzafg;
      state.zzafh = state.zzaaq & state.zzafg;
      state.zzabr ^= state.zzafg;
      state.zzabr &= ~state.zzacg;
      state.zzafe = state.zzaaq & ~state.zzafg;
      state.zzafp = state.zzaai & state.zzzk;
      state.zzafv = state.zzaaa | state.zzaai;
      state.zzacr ^= state.zzafv;
      state.zzadc = state.zzacr | state.zzacg;
      state.zzadc ^= state.zzafh;
      state.zzaeh ^= state.zzacr;
      state.zzafv = state.zzaaq & ~state.zzafv;
      state.zzafv ^= state.zzyw;
      state.zzabr ^= state.zzafv;
      state.zzafv &= state.zzacg;
      state.zzyw = state.zzzc & ~state.zzaai;
      state.zzacr = state.zzaaa & ~state.zzaai;
      state.zzafu ^= state.zzacr;
      state.zzadt ^= state.zzafu;
      state.zzafu = state.zzacr | state.zzacg;
      state.zzafr = state.zzaaq & ~state.zzacr;
      state.zzafn ^= state.zzacr;
      state.zzacq = state.zzafn & ~state.zzacg;
      state.zzacq ^= state.zzafz;
      state.zzafn &= ~state.zzacg;
      state.zzafn ^= state.zzaaa;
      state.zzacr = state.zzacr | state.zzaai;
      state.zzafc = state.zzaaq & state.zzacr;
      state.zzafc &= ~state.zzacg;
      state.zzafe ^= state.zzacr;
      state.zzafe &= state.zzacg;
      state.zzafe ^= state.zzafh;
      state.zzafh = state.zzaaq & state.zzacr;
      state.zzafh ^= state.zzacr;
      state.zzafh &= ~state.zzacg;
      state.zzafh ^= state.zzafz;
      // zzafz is repurposed as zzaai | zzzc, so zzacr below equals zzaai & ~zzzc. The previous
      // value of zzafz was already folded into zzacq and zzafh above.
      state.zzafz = state.zzaai | state.zzzc;
      state.zzacr = state.zzafz & ~state.zzzc;
      state.zzade = state.zzzk | state.zzacr;
      state.zzaeu = state.zzaai & ~state.zzaaa;
      state.zzaff ^= state.zzaeu;
      state.zzafv ^= state.zzaff;
      state.zzaff &= ~state.zzacg;
      state.zzaff ^= state.zzaai;
      state.zzafr ^= state.zzaeu;
      state.zzafu ^= state.zzafr;
      state.zzafr = state.zzaaq & state.zzaeu;
      state.zzafr ^= state.zzafg;
      state.zzafc ^= state.zzafr;
      state.zzabh ^= state.zzaeu;
      state.zzafr = state.zzabh & ~state.zzacg;
      state.zzafr ^= state.zzaeu;
      state.zzabh &= ~state.zzacg;
      state.zzabh ^= state.zzaaq;
      state.zzaeu = state.zzaai ^ state.zzzc;
      state.zzafg = state.zzzv & state.zzaco;
      state.zzabd ^= state.zzafg;
      state.zzabd &= ~state.zzacw;
      state.zzafg = state.zzaad & ~state.zzaco;
      state.zzafg ^= state.zzadn;
      state.zzabd ^= state.zzafg;
      state.zzaaz ^= state.zzabd;
      state.zzaaz ^= state.zzaac;
      state.zzaco = state.zzzv & ~state.zzaco;
      state.zzaco ^= state.zzadf;
      state.zzadf = state.zzaad & ~state.zzaco;
      state.zzadf ^= state.zzaav;
      state.zzaen ^= state.zzadf;
      state.zzaen = state.zzyx & ~state.zzaen;
      state.zzaco = state.zzaad & state.zzaco;
      state.zzaco ^= state.zzaed;
      state.zzact ^= state.zzaco;
      state.zzaen ^= state.zzact;
      // zzaao takes zzaen ^ zzaao, which flips its incoming bits where zzaen is set. The following
      // lines combine it with zzzc.
      state.zzaao = state.zzaen ^ state.zzaao;
      state.zzaen = state.zzzc & state.zzaao;
      state.zzact = state.zzzc & state.zzaao;
      state.zzads = state.zzaao & ~state.zzads;
      state.zzzo ^= state.zzaci;
      state.zzafx = state.zzzo ^ state.zzafx;
      state.zzafw ^= state.zzaci;
      state.zzaan = state.zzafw ^ state.zzaan;
      state.zzaas ^= state.zzaan;
      state.zzaan = state.zzaac & ~state.zzaci;
      state.zzaan ^= state.zzaet;
      state.zzaan &= ~state.zzaau;
      state.zzaan ^= state.zzabp;
      state.zzaan = state.zzado & ~state.zzaan;
      state.zzaan ^= state.zzaas;
      state.zzzp ^= state.zzaan;
      // (zzyz | zzzp) & ~zzyz reduces to zzzp & ~zzyz, so a bit is 1 only when zzzp=1 and zzyz=0.
      state.zzaan = state.zzyz | state.zzzp;
      state.zzaan &= ~state.zzyz;
      state.zzaas = state.zzaaf | state.zzaan;
      state.zzaas ^= state.zzyz;
      // Three equal copies of zzaaf | zzaan are taken. Each is later XORed and masked differently,
      // so none of them can be shared.
      state.zzabp = state.zzaaf | state.zzaan;
      state.zzaet = state.zzaaf | state.zzaan;
      state.zzafw = state.zzaaf | state.zzaan;
      state.zzzo = state.zzyz & ~state.zzzp;
      state.zzzo &= ~state.zzaaf;
      state.zzzo ^= state.zzaan;
      state.zzzo = state.zzaef & ~state.zzzo;
      // With zzaan now holding zzzp & zzyz, zzaco equals zzyz & ~zzzp. zzyz=1, zzzp=0 gives 1, and
      // zzyz=1, zzzp=1 gives 0.
      state.zzaan = state.zzzp & state.zzyz;
      state.zzaco = state.zzyz & ~state.zzaan;
      state.zzaed = state.zzaaf | state.zzaco;
      state.zzaed ^= state.zzaan;
      state.zzaan = state.zzzp & ~state.zzyz;
      state.zzabp ^= state.zzaan;
      state.zzabp = state.zzaef & ~state.zzabp;
      state.zzadf = state.zzaan & ~state.zzaaf;
      state.zzadf = state.zzaef & ~state.zzadf;
      state.zzaan &= ~state.zzaaf;
      state.zzaan ^= state.zzaco;
      state.zzabp ^= state.zzaan;
      state.zzadf ^= state.zzaan;
      state.zzaan = state.zzaef & state.zzzp;
      state.zzaco = state.zzzp ^ state.zzyz;
      state.zzaet ^= state.zzaco;
      state.zzaan ^= state.zzaet;
      state.zzaet = state.zzaef & state.zzaco;
      state.zzaet ^= state.zzaas;
      state.zzaet = state.zzaet & state.zzzh;
      state.zzaas = state.zzaaf | state.zzaco;
      state.zzaas ^= state.zzzp;
      state.zzzo ^= state.zzaas;
      state.zzaet ^= state.zzzo;
      // Both halves come from the same zzaet: zzzo keeps the bits where zzadp is set and zzaet is
      // clear, and the next line keeps zzaet only where zzadp is clear. Swapping the two lines
      // would feed the already narrowed zzaet into zzzo.
      state.zzzo = state.zzadp & ~state.zzaet;
      state.zzaet &= ~state.zzadp;
      state.zzaas = state.zzaaf | state.zzaco;
      state.zzaas ^= state.zzyz;
      state.zzaav = state.zzaef & ~state.zzaas;
      state.zzaav ^= state.zzafw;
      state.zzaav = state.zzzh & state.zzaav;
      state.zzaav ^= state.zzabp;
      state.zzzo ^= state.zzaav;
      // zzabg is XOR-updated. Each following pair computes x = (x & zzabg) ^ y or x = (zzabg & ~x)
      // ^ y, so wherever a zzabg bit is 0 the result is just y.
      state.zzabg ^= state.zzzo;
      state.zzafr &= state.zzabg;
      state.zzafr ^= state.zzaff;
      state.zzaeh &= state.zzabg;
      state.zzaeh ^= state.zzafu;
      state.zzacq = state.zzabg & ~state.zzacq;
      state.zzacq ^= state.zzafh;
      state.zzafn = state.zzabg & ~state.zzafn;
      state.zzafn ^= state.zzafc;
      state.zzabz = state.zzabg & ~state.zzabz;
      state.zzabz ^= state.zzabr;
      state.zzadc &= state.zzabg;
      state.zzadc ^= state.zzafe;
      state.zzafv = state.zzabg & ~state.zzafv;
      state.zzafv ^= state.zzadt;
      state.zzabh &= state.zzabg;
      state.zzabh ^= state.zzaej;
      state.zzaet ^= state.zzaav;
      state.zzaaw ^= state.zzaet;
      state.zzaas = state.zzaef & ~state.zzaas;
      state.zzaas ^= state.zzyz;
      state.zzaas = state.zzzh & ~state.zzaas;
      state.zzaas ^= state.zzaan;
      state.zzaco = state.zzaef & state.zzaco;
      state.zzaco ^= state.zzaed;
      state.zzaco &= state.zzzh;
      state.zzaco ^= state.zzadf;
      state.zzadf = state.zzadp & ~state.zzaco;
      state.zzadf ^= state.zzaas;
      state.zzzg ^= state.zzadf;
      // (zzzg & ~zzaak) ^ zzaak reduces to zzzg | zzaak, and the zzaan pair below reduces to zzaak
      // & ~zzzg. For example, zzzg=0 and zzaak=1 gives 0^1=1 for both.
      state.zzadf = state.zzzg & ~state.zzaak;
      state.zzadf ^= state.zzaak;
      state.zzaed = state.zzzg & state.zzaak;
      state.zzaan = state.zzzg & state.zzaak;
      state.zzaan ^= state.zzaak;
      state.zzaet = state.zzaan & ~state.zzadz;
      state.zzaet ^= state.zzaed;
      state.zzaan &= ~state.zzadz;
      state.zzaed = state.zzzg & ~state.zzaak;
      state.zzaco &= ~state.zzadp;
      state.zzaco ^= state.zzaas;
      state.zzaco ^= state.zzado;
      // zzaav = (zzaco & ~zzaca) | zzaca equals zzaco | zzaca, the same bits as zzaej on the next
      // line. zzadt and zzafe then start equal and diverge later.
      state.zzaas = state.zzaco & ~state.zzaca;
      state.zzaav = state.zzaas | state.zzaca;
      state.zzaej = state.zzaco | state.zzaca;
      state.zzadt = state.zzabk | state.zzaej;
      state.zzafe = state.zzabk | state.zzaej;
      state.zzabr = state.zzaco ^ state.zzaca;
      state.zzafc = state.zzaca & state.zzaco;
      state.zzafh = state.zzaca & ~state.zzaco;
      state.zzafe ^= state.zzafh;
      // zzafh here is zzaca & ~zzaco, so zzafu reduces to zzaca & zzaco. zzaca=1, zzaco=1 gives 1,
      // and zzaca=1, zzaco=0 gives 0.
      state.zzafu = state.zzaca & ~state.zzafh;
      state.zzaff = state.zzaac & state.zzaci;
      state.zzaff ^= state.zzaex;
      state.zzadq = state.zzaff ^ state.zzadq;
      state.zzadq &= ~state.zzaau;
      state.zzadq = state.zzafx ^ state.zzadq;
      state.zzadq = state.zzado & state.zzadq;
      state.zzadq = state.zzafy ^ state.zzadq;
      // zzadx is XOR-updated and becomes the selector for the long stretch below. zzadq is freed
      // by this step and reused right away.
      state.zzadx = state.zzadq ^ state.zzadx;
      state.zzadq = state.zzyv ^ state.zzadx;
      state.zzafy = state.zzaaf | state.zzadx;
      // Each group below ANDs zzadx with an incoming field or its complement, XORs in a partner
      // field, and ORs in zzzz, which forces bits to 1 wherever zzzz is set.
      state.zzafx = state.zzadx & ~state.zzaar;
      state.zzafx = state.zzaeg ^ state.zzafx;
      state.zzafx = state.zzzz | state.zzafx;
      state.zzaff = state.zzacv & ~state.zzadx;
      state.zzaff = state.zzaga ^ state.zzaff;
      state.zzaff = state.zzzz | state.zzaff;
      state.zzaev = state.zzadx & ~state.zzaev;
      state.zzaev = state.zzyy ^ state.zzaev;
      state.zzafx = state.zzaev ^ state.zzafx;
      state.zzaev = state.zzadx & state.zzzj;
      state.zzaev = state.zzzn ^ state.zzaev;
      state.zzaev = state.zzzz | state.zzaev;
      state.zzaev = state.zzadq ^ state.zzaev;
      state.zzaeg = state.zzadx & ~state.zzaeg;
      state.zzaeg = state.zzaar ^ state.zzaeg;
      state.zzaeg = state.zzzz | state.zzaeg;
      // zzaar is overwritten only after its incoming value has been read by the zzafx and zzaeg
      // groups above. Moving this line earlier would change both of those results.
      state.zzaar = state.zzadx & state.zzacv;
      state.zzaar ^= state.zzacv;
      state.zzadq = state.zzaar & ~state.zzzz;
      state.zzadq ^= state.zzaar;
      state.zzadq |= state.zzaah;
      state.zzaar = state.zzadx & ~state.zzack;
      state.zzzn = state.zzacz & state.zzaar;
      state.zzyy = state.zzaar ^ state.zzacz;
      state.zzyy &= state.zzaaf;
      state.zzyy &= ~state.zzaga;
      state.zzaex = state.zzaar & state.zzaaf;
      state.zzafb = state.zzadx & ~state.zzafb;
      state.zzafb = state.zzaec ^ state.zzafb;
      state.zzzm = state.zzafb ^ state.zzzm;
      state.zzadq = state.zzzm ^ state.zzadq;
      // zzadd is XOR-updated. zzadq, zzzo, zzzd and zzafb are then rebuilt from zzadd, zzaak and
      // zzzg for the next block.
      state.zzadd = state.zzadq ^ state.zzadd;
      state.zzadq = state.zzaak ^ state.zzadd;
      state.zzzm = state.zzadq ^ state.zzzg;
      state.zzzm |= state.zzadz;
      state.zzafb = state.zzzg & ~state.zzadq;
      state.zzaec = state.zzzg & ~state.zzadq;
      state.zzaec ^= state.zzadq;
      state.zzaec |= state.zzadz;
      state.zzzo = state.zzadd & ~state.zzaak;
      state.zzaed = state.zzzo ^ state.zzaed;
      state.zzaed &= state.zzadz;
      state.zzaed = state.zzadf ^ state.zzaed;
      state.zzabp = state.zzadd & ~state.zzzo;
      state.zzabp = state.zzzg & ~state.zzabp;
      state.zzabp = state.zzzo ^ state.zzabp;
      state.zzabp |= state.zzadz;
      state.zzafw = state.zzzg & state.zzzo;
      state.zzafw &= ~state.zzadz;
      state.zzabd = state.zzzo & ~state.zzadz;
      state.zzabd = state.zzzg ^ state.zzabd;
      state.zzafg = state.zzzo ^ state.zzzg;
      state.zzadn = state.zzafg | state.zzadz;
      state.zzadn = state.zzadf ^ state.zzadn;
      state.zzadf = state.zzzg & ~state.zzzo;
      state.zzadf = state.zzadq ^ state.zzadf;
      state.zzadq = state.zzadf | state.zzadz;
      state.zzadf ^= state.zzadz;
      // zzafb below becomes zzadd | zzzd, which equals zzadd | zzaak. With zzadd=0 and zzaak=1,
      // zzzd is 1 and so is zzafb.
      state.zzzd = state.zzaak & ~state.zzadd;
      state.zzafb = state.zzzd ^ state.zzafb;
      state.zzaan = state.zzafb ^ state.zzaan;
      state.zzafb = state.zzadd | state.zzzd;
      state.zzacc = state.zzzg & state.zzafb;
      state.zzacc = state.zzzd ^ state.zzacc;
      state.zzafs = state.zzadz & state.zzafb;
      state.zzafs = state.zzafg ^ state.zzafs;
      state.zzafg = state.zzzg & state.zzafb;
      state.zzafg = state.zzzo ^ state.zzafg;
      state.zzafg ^= state.zzadz;
      state.zzaez = state.zzzg & state.zzafb;
      state.zzaez = state.zzadd ^ state.zzaez;
      state.zzaez |= state.zzadz;
      state.zzzd = state.zzzg & state.zzzd;
      state.zzzd = state.zzzo ^ state.zzzd;
      state.zzaez = state.zzzd ^ state.zzaez;
      state.zzzd = state.zzzg & state.zzadd;
      state.zzabp = state.zzzd ^ state.zzabp;
      state.zzzd = state.zzzg & state.zzadd;
      state.zzzo = state.zzaak & state.zzadd;
      state.zzzd = state.zzzo ^ state.zzzd;
      state.zzaec = state.zzzd ^ state.zzaec;
      state.zzzo ^= state.zzzg;
      state.zzadq = state.zzzo ^ state.zzadq;
      state.zzzo = state.zzadd | state.zzaak;
      state.zzzo = state.zzzg & ~state.zzzo;
      state.zzzo = state.zzafb ^ state.zzzo;
      state.zzzo &= ~state.zzadz;
      state.zzzo = state.zzacc ^ state.zzzo;
      // Reads the incoming zzacn before it is replaced. It follows the same pattern as the groups
      // above: select with zzadx, XOR a partner, then mask with zzzz.
      state.zzacn = state.zzadx & ~state.zzacn;
      state.zzacn = state.zzacp ^ state.zzacn;
      state.zzacn &= ~state.zzzz;
      state.zzacp = state.zzack ^ state.zzadx;
      state.zzaex = state.zzacp ^ state.zzaex;
      state.zzaex |= state.zzaga;
      state.zzacc = state.zzacz & state.zzadx;
      state.zzafb = state.zzack & state.zzadx;
      state.zzacc = state.zzafb ^ state.zzacc;
      state.zzacc |= state.zzaaf;
      state.zzzd = state.zzacz & ~state.zzafb;
      state.zzzd = state.zzafb ^ state.zzzd;
      state.zzzd &= ~state.zzaga;
      state.zzaes = state.zzacz & ~state.zzafb;
      state.zzaes = state.zzaar ^ state.zzaes;
      state.zzaes &= ~state.zzaaf;
      state.zzady = state.zzacz & ~state.zzafb;
      state.zzady = state.zzadx ^ state.zzady;
      state.zzaes = state.zzady ^ state.zzaes;
      state.zzyy = state.zzaes ^ state.zzyy;
      state.zzyy |= state.zzaef;
      state.zzaes = state.zzacz & state.zzafb;
      state.zzaes = state.zzaar ^ state.zzaes;
      state.zzaes &= ~state.zzaaf;
      state.zzady = state.zzadx & ~state.zzafb;
      state.zzady = state.zzacz & ~state.zzady;
      state.zzaep = state.zzacz & state.zzafb;
      state.zzaep |= state.zzaaf;
      state.zzaep = state.zzacp ^ state.zzaep;
      state.zzzd = state.zzaep ^ state.zzzd;
      state.zzyy = state.zzzd ^ state.zzyy;
      // zzadi is XOR-updated and acts as the selector for the following block, which combines the
      // zzaco and zzaca products built earlier.
      state.zzadi = state.zzyy ^ state.zzadi;
      state.zzaav = state.zzadi & state.zzaav;
      state.zzaav ^= state.zzafh;
      state.zzaav |= state.zzabk;
      state.zzyy = state.zzadi & ~state.zzafh;
      state.zzyy ^= state.zzafh;
      state.zzzd = state.zzabk | state.zzyy;
      state.zzaep = state.zzadi & ~state.zzafh;
      state.zzacp = state.zzadi & state.zzafh;
      state.zzacp ^= state.zzaca;
      state.zzabp = state.zzadi & state.zzabp;
      state.zzabp ^= state.zzadq;
      state.zzadq = state.zzadi & state.zzaco;
      state.zzadq ^= state.zzabr;
      state.zzael = state.zzabk | state.zzadq;
      state.zzadr = state.zzabk | state.zzadq;
      state.zzabi = state.zzadi & state.zzabr;
      state.zzadt ^= state.zzabi;
      state.zzabi = state.zzadi & state.zzaas;
      state.zzaei = state.zzadi & state.zzaco;
      state.zzaei &= ~state.zzabk;
      state.zzaei ^= state.zzacp;
      state.zzzm = state.zzadi & ~state.zzzm;
      state.zzzm = state.zzabd ^ state.zzzm;
      state.zzzm &= state.zzafa;
      state.zzaas ^= state.zzadi;
      state.zzaas |= state.zzabk;
      state.zzaas = state.zzyy ^ state.zzaas;
      state.zzyy = state.zzadi & state.zzafh;
      state.zzyy ^= state.zzafh;
      state.zzyy &= ~state.zzabk;
      state.zzabd = state.zzabk & ~state.zzadi;
      state.zzafh = state.zzadi & state.zzafh;
      state.zzafh ^= state.zzaco;
      state.zzafh |= state.zzabk;
      state.zzacp = state.zzadi & ~state.zzaco;
      state.zzacp ^= state.zzaca;
      state.zzach = state.zzacp & state.zzabk;
      state.zzach ^= state.zzadq;
      state.zzadr ^= state.zzacp;
      state.zzafc = state.zzadi & state.zzafc;
      state.zzafc ^= state.zzaej;
      state.zzael ^= state.zzafc;
      state.zzafc = state.zzadi & ~state.zzaca;
      state.zzafc ^= state.zzaco;
      state.zzafh ^= state.zzafc;
      state.zzaez = state.zzadi & ~state.zzaez;
      state.zzaez = state.zzzo ^ state.zzaez;
      state.zzafc = state.zzadi & ~state.zzaco;
      state.zzafc = state.zzaej ^ state.zzafc;
      state.zzafw = state.zzadi & ~state.zzafw;
      state.zzafw ^= state.zzadf;
      state.zzzm = state.zzafw ^ state.zzzm;
      state.zzzj = state.zzzm ^ state.zzzj;
      state.zzzm = state.zzadi & ~state.zzabr;
      state.zzzm = state.zzafu ^ state.zzzm;
      state.zzzm |= state.zzabk;
      state.zzzm = state.zzafc ^ state.zzzm;
      state.zzafc = state.zzadi & state.zzaco;
      state.zzafc ^= state.zzaco;
      state.zzzd = state.zzafc ^ state.zzzd;
      state.zzafg |= state.zzadi;
      state.zzafg = state.zzzo ^ state.zzafg;
      state.zzaec = state.zzadi & ~state.zzaec;
      state.zzaec ^= state.zzaed;
      state.zzaec &= state.zzafa;
      state.zzaec = state.zzabp ^ state.zzaec;
      state.zzacw ^= state.zzaec;
      state.zzaan = state.zzadi & state.zzaan;
      state.zzaan = state.zzaet ^ state.zzaan;
      state.zzaan = state.zzafa & ~state.zzaan;
      state.zzaan = state.zzaez ^ state.zzaan;
      // zzaan is finalised with zzabt, and zzaez receives its bitwise complement. Neither field is
      // written again, so they hold opposite bits when the method returns; the zzadn/zzafg,
      // zzadp/zzafn, zzabh/zzabz and zzacd/zzafr pairs below follow the same rule.
      state.zzaan ^= state.zzabt;
      state.zzaez = ~state.zzaan;
      state.zzadn = state.zzadi & ~state.zzadn;
      state.zzadn = state.zzafs ^ state.zzadn;
      state.zzadn = state.zzafa & ~state.zzadn;
      state.zzadn = state.zzafg ^ state.zzadn;
      state.zzadn ^= state.zzaaf;
      state.zzafg = ~state.zzadn;
      state.zzabr ^= state.zzadi;
      state.zzaav = state.zzabr ^ state.zzaav;
      // Reads the incoming zzaem before rebuilding it. This result is ORed with zzaah, while the
      // later zzaem chain is ORed with zzaef.
      state.zzaem = state.zzadx & state.zzaem;
      state.zzaem = state.zzaga ^ state.zzaem;
      state.zzaeg = state.zzaem ^ state.zzaeg;
      state.zzaeg |= state.zzaah;
      state.zzaem = state.zzacz & state.zzadx;
      state.zzaem ^= state.zzadx;
      state.zzaem &= ~state.zzaaf;
      state.zzaem ^= state.zzack;
      state.zzaem |= state.zzaga;
      state.zzabr = state.zzacz & ~state.zzadx;
      state.zzabr &= ~state.zzaaf;
      state.zzyv = state.zzadx & ~state.zzyv;
      state.zzyv = state.zzzw ^ state.zzyv;
      state.zzaff = state.zzyv ^ state.zzaff;
      state.zzaeg = state.zzaff ^ state.zzaeg;
      // zzaau is XOR-updated. zzaeg and zzaff both start as zzaau & ~zzaaz and diverge later,
      // zzaff through zzzn and zzaeg through zzzo.
      state.zzaau = state.zzaeg ^ state.zzaau;
      state.zzaeg = state.zzaau & ~state.zzaaz;
      state.zzaff = state.zzaau & ~state.zzaaz;
      state.zzabq = state.zzadx & ~state.zzabq;
      state.zzabq = state.zzacv ^ state.zzabq;
      state.zzabq &= ~state.zzzz;
      state.zzadv = state.zzadx & ~state.zzadv;
      state.zzadv = state.zzaba ^ state.zzadv;
      state.zzacn = state.zzadv ^ state.zzacn;
      state.zzacn &= ~state.zzaah;
      state.zzacn = state.zzafx ^ state.zzacn;
      // zzaay is XOR-updated and then selects between paired results. Wherever a zzaay bit is 0,
      // zzafn, zzabh, zzafr and zzacq reduce to their partner terms zzafv, zzabz, zzadc and zzaeh.
      state.zzaay = state.zzacn ^ state.zzaay;
      state.zzafn = state.zzaay & ~state.zzafn;
      state.zzafn = state.zzafv ^ state.zzafn;
      state.zzadp = state.zzafn ^ state.zzadp;
      state.zzafn = ~state.zzadp;
      state.zzabh &= state.zzaay;
      state.zzabh = state.zzabz ^ state.zzabh;
      state.zzabh = state.zzabh ^ state.zzaga;
      state.zzabz = ~state.zzabh;
      state.zzafr = state.zzaay & ~state.zzafr;
      state.zzafr = state.zzadc ^ state.zzafr;
      state.zzacd = state.zzafr ^ state.zzacd;
      state.zzafr = ~state.zzacd;
      state.zzacq &= state.zzaay;
      state.zzacq = state.zzaeh ^ state.zzacq;
      state.zzzf = state.zzacq ^ state.zzzf;
      // zzacq is reused twice in quick succession. It first holds zzadx ^ zzacz, which zzacc
      // consumes, and then zzack | zzadx, which stays in place until it is narrowed further down.
      state.zzacq = state.zzadx ^ state.zzacz;
      state.zzacc = state.zzacq ^ state.zzacc;
      state.zzacq = state.zzack | state.zzadx;
      state.zzaeh = state.zzacz & ~state.zzacq;
      state.zzaeh ^= state.zzafb;
      state.zzafb = state.zzacz & state.zzacq;
      state.zzafb ^= state.zzacq;
      state.zzafb |= state.zzaaf;
      state.zzafb = state.zzaeh ^ state.zzafb;
      state.zzzn ^= state.zzacq;
      state.zzzn &= ~state.zzaga;
      state.zzzn = state.zzafb ^ state.zzzn;
      state.zzafb = state.zzacz & ~state.zzacq;
      state.zzafb = state.zzack ^ state.zzafb;
      state.zzafb &= ~state.zzaaf;
      state.zzafb = state.zzaft ^ state.zzafb;
      state.zzaex = state.zzafb ^ state.zzaex;
      state.zzafb = state.zzacz & ~state.zzacq;
      state.zzafb = state.zzaar ^ state.zzafb;
      state.zzafb &= state.zzaaf;
      state.zzafb = state.zzack ^ state.zzafb;
      state.zzaem = state.zzafb ^ state.zzaem;
      state.zzaem |= state.zzaef;
      state.zzaem = state.zzzn ^ state.zzaem;
      // zzza receives its second XOR update of the call. Everything from here up to the zzadg
      // block is derived from this new zzza together with zzaau, zzaaz, zzacb and zzzq.
      state.zzza ^= state.zzaem;
      state.zzaem = state.zzza & ~state.zzacb;
      // zzafb first becomes zzza & ~zzzn, which equals zzza & zzaaz. zzza=1, zzaaz=1 gives zzzn=0
      // and 1, while zzza=1, zzaaz=0 gives zzzn=1 and 0.
      state.zzzn = state.zzza & ~state.zzaaz;
      state.zzafb = state.zzza & ~state.zzzn;
      state.zzafb = state.zzaau & ~state.zzafb;
      state.zzaff ^= state.zzzn;
      state.zzaar = state.zzzn ^ state.zzaau;
      state.zzaft = state.zzaau & state.zzzn;
      state.zzaeh = state.zzaau & state.zzzn;
      state.zzadc = state.zzza & ~state.zzacb;
      state.zzadc ^= state.zzzq;
      state.zzafv = state.zzza & ~state.zzzq;
      state.zzacn = state.zzza ^ state.zzzq;
      state.zzafx = state.zzacb | state.zzacn;
      state.zzadv = state.zzacn & ~state.zzacb;
      state.zzaba = state.zzacb | state.zzacn;
      state.zzacv = state.zzacn & ~state.zzacb;
      state.zzyv = state.zzaau & state.zzza;
      state.zzafs = state.zzaau & ~state.zzza;
      state.zzaet = state.zzacb | state.zzza;
      state.zzaet ^= state.zzacn;
      // zzacn is first zzzq | zzza, which zzaec uses. It is then narrowed to zzza & ~zzzq before
      // zzabp and the XOR into zzaec read it, so the order matters.
      state.zzacn = state.zzzq | state.zzza;
      state.zzaec = state.zzacb | state.zzacn;
      state.zzacn &= ~state.zzzq;
      state.zzabp = state.zzacb | state.zzacn;
      state.zzaec ^= state.zzacn;
      state.zzacn = state.zzaau & state.zzza;
      state.zzaed = state.zzaau & ~state.zzza;
      state.zzzo = state.zzaaz | state.zzza;
      state.zzafc = state.zzzo ^ state.zzaau;
      state.zzafu = state.zzaau & ~state.zzzo;
      state.zzafu ^= state.zzaaz;
      state.zzafw = state.zzaau & ~state.zzzo;
      state.zzaeg = state.zzzo ^ state.zzaeg;
      state.zzaeg = state.zzaco & ~state.zzaeg;
      state.zzzo = state.zzaau & ~state.zzza;
      state.zzzo ^= state.zzzn;
      state.zzadf = state.zzza & state.zzzq;
      state.zzaej = state.zzzq & ~state.zzadf;
      state.zzafx = state.zzaej ^ state.zzafx;
      state.zzacv ^= state.zzaej;
      state.zzacp = state.zzacb | state.zzaej;
      state.zzacp ^= state.zzaej;
      state.zzaee = state.zzadf ^ state.zzaee;
      // zzadf is reused as zzaaz & ~zzza, and a series of fields XOR it with different terms. Each
      // of those reads must see this value, not the earlier one.
      state.zzadf = state.zzaaz & ~state.zzza;
      state.zzaej = state.zzaau & ~state.zzadf;
      state.zzafb ^= state.zzadf;
      state.zzacn = state.zzadf ^ state.zzacn;
      state.zzaeh ^= state.zzadf;
      state.zzadq = state.zzadf | state.zzza;
      state.zzaft = state.zzadq ^ state.zzaft;
      state.zzaej = state.zzadq ^ state.zzaej;
      state.zzaej &= state.zzaco;
      state.zzadq = state.zzaau & ~state.zzadf;
      state.zzadq = state.zzadf ^ state.zzadq;
      state.zzabn = state.zzaau & state.zzadf;
      state.zzabn = state.zzzn ^ state.zzabn;
      state.zzaed = state.zzadf ^ state.zzaed;
      state.zzaew = state.zzadf ^ state.zzaau;
      state.zzacf = state.zzaau & state.zzza;
      state.zzacf = state.zzaaz ^ state.zzacf;
      state.zzace = state.zzaaz ^ state.zzza;
      state.zzaam = state.zzaau & state.zzace;
      state.zzaam = state.zzaaz ^ state.zzaam;
      state.zzacj = state.zzace ^ state.zzaau;
      state.zzafs = state.zzace ^ state.zzafs;
      state.zzace = state.zzzq & ~state.zzza;
      state.zzaem = state.zzace ^ state.zzaem;
      state.zzabm = state.zzza ^ state.zzacb;
      // zzacq still holds zzack | zzadx, so this leaves zzack & ~zzadx, which is then ORed into
      // zzaaf.
      state.zzacq &= ~state.zzadx;
      state.zzaaf |= state.zzacq;
      state.zzaaf ^= state.zzady;
      state.zzaaf &= ~state.zzaga;
      state.zzady = state.zzacz & ~state.zzadx;
      state.zzady ^= state.zzadx;
      state.zzaes ^= state.zzady;
      state.zzaaf ^= state.zzaes;
      state.zzaaf &= ~state.zzaef;
      state.zzaaf ^= state.zzaex;
      // zzadg is XOR-updated with the finished zzaaf. zzaaf itself is then overwritten, so its
      // value at return is zzacg & ~zzadg rather than the value used above.
      state.zzadg = state.zzaaf ^ state.zzadg;
      state.zzaaf = state.zzacg & ~state.zzadg;
      state.zzaex = state.zzacg ^ state.zzadg;
      state.zzaes = state.zzadg | state.zzacg;
      state.zzady = state.zzacg & ~state.zzadg;
      state.zzadj = state.zzadg | state.zzacg;
      state.zzada = state.zzacg & ~state.zzadg;
      // (zzacg & ~zzadg) ^ zzacg reduces to zzacg & zzadg. That value is then masked by zzadd and
      // inverted under zzadz.
      state.zzaae = state.zzacg & ~state.zzadg;
      state.zzaae ^= state.zzacg;
      state.zzaae &= state.zzadd;
      state.zzaae = state.zzadz & ~state.zzaae;
      state.zzabv = state.zzadx & ~state.zzabv;
      state.zzabv = state.zzzw ^ state.zzabv;
      state.zzabq = state.zzabv ^ state.zzabq;
      state.zzabq |= state.zzaah;
      state.zzabq = state.zzaev ^ state.zzabq;
      // zzzy is XOR-updated and drives the last large block. It is used mostly through zzzy & ~x,
      // x & ~zzzy and zzzy | x, combined with zzaag, zzaao and zzaaw.
      state.zzzy = state.zzabq ^ state.zzzy;
      state.zzabq = state.zzabo & ~state.zzzy;
      state.zzabq = state.zzaag ^ state.zzabq;
      state.zzabq |= state.zzaao;
      state.zzaev = state.zzafl & ~state.zzzy;
      state.zzaev ^= state.zzafl;
      state.zzabv = state.zzaev & ~state.zzaao;
      state.zzafv = state.zzafv & state.zzzy;
      state.zzafv = state.zzacp ^ state.zzafv;
      state.zzafv = state.zzaag & state.zzafv;
      // (zzzy | zzabo) ^ zzzc is then kept only where zzaao is set, through zzaao & ~x, which also
      // inverts it.
      state.zzzw = state.zzzy | state.zzabo;
      state.zzzw = state.zzzc ^ state.zzzw;
      state.zzzw = state.zzaao & ~state.zzzw;
      state.zzadv = state.zzzy & ~state.zzadv;
      state.zzadv = state.zzaec ^ state.zzadv;
      state.zzaec = state.zzacs & ~state.zzzy;
      state.zzaeq = state.zzzy | state.zzaag;
      state.zzaeq = state.zzaag ^ state.zzaeq;
      state.zzabv = state.zzaeq ^ state.zzabv;
      state.zzaen = state.zzaeq ^ state.zzaen;
      state.zzaen = state.zzaaw & ~state.zzaen;
      state.zzaen = state.zzabv ^ state.zzaen;
      state.zzaeq = state.zzaeq & ~state.zzaao;
      state.zzabv = state.zzzy | state.zzzc;
      state.zzadb = state.zzaao & ~state.zzabv;
      state.zzadb = state.zzacs ^ state.zzadb;
      state.zzadb &= state.zzaaw;
      state.zzzi = state.zzaao & ~state.zzabv;
      state.zzzi = state.zzaec ^ state.zzzi;
      state.zzadb = state.zzzi ^ state.zzadb;
      state.zzabv = state.zzaao & ~state.zzabv;
      state.zzabv = state.zzaag ^ state.zzabv;
      state.zzabv = state.zzaaw & ~state.zzabv;
      state.zzabl = state.zzzy | state.zzabl;
      state.zzabl = state.zzabo ^ state.zzabl;
      state.zzads = state.zzabl ^ state.zzads;
      state.zzabv = state.zzads ^ state.zzabv;
      state.zzads = state.zzafo ^ state.zzzy;
      state.zzaeq = state.zzads ^ state.zzaeq;
      state.zzafx = state.zzafx & ~state.zzzy;
      state.zzafx = state.zzacp ^ state.zzafx;
      state.zzafx = state.zzaag & ~state.zzafx;
      state.zzacp = state.zzacl & ~state.zzzy;
      state.zzacp ^= state.zzafl;
      state.zzact = state.zzacp ^ state.zzact;
      state.zzact = state.zzaaw & state.zzact;
      state.zzabq = state.zzacp ^ state.zzabq;
      state.zzacl = state.zzacl & ~state.zzzy;
      state.zzacl = state.zzaao & ~state.zzacl;
      state.zzacl = state.zzads ^ state.zzacl;
      state.zzadc = state.zzzy & state.zzadc;
      state.zzadc = state.zzabm ^ state.zzadc;
      state.zzabm = state.zzaao | state.zzzy;
      state.zzact = state.zzabm ^ state.zzact;
      state.zzaba = state.zzzy | state.zzaba;
      state.zzaba = state.zzace ^ state.zzaba;
      state.zzaba = state.zzaag & state.zzaba;
      state.zzaba = state.zzadc ^ state.zzaba;
      state.zzace = state.zzzy & state.zzace;
      state.zzace = state.zzabp ^ state.zzace;
      state.zzace = state.zzaag & ~state.zzace;
      state.zzace = state.zzadv ^ state.zzace;
      state.zzadv = state.zzafl & ~state.zzzy;
      state.zzadv = state.zzafo ^ state.zzadv;
      state.zzadv &= ~state.zzaao;
      state.zzadv = state.zzaev ^ state.zzadv;
      state.zzadv = state.zzaaw & ~state.zzadv;
      state.zzaem = state.zzzy & state.zzaem;
      state.zzaem = state.zzaet ^ state.zzaem;
      state.zzafx = state.zzaem ^ state.zzafx;
      state.zzacv = state.zzzy & ~state.zzacv;
      state.zzacv = state.zzaee ^ state.zzacv;
      state.zzafv = state.zzacv ^ state.zzafv;
      state.zzacv = state.zzabo & ~state.zzzy;
      state.zzacv = state.zzacs ^ state.zzacv;
      state.zzacv &= ~state.zzaao;
      state.zzacv = state.zzads ^ state.zzacv;
      state.zzadv = state.zzacv ^ state.zzadv;
      state.zzafo = state.zzzy | state.zzafo;
      state.zzafo = state.zzabo ^ state.zzafo;
      state.zzzw = state.zzafo ^ state.zzzw;
      state.zzzw = state.zzaaw & ~state.zzzw;
      state.zzzw = state.zzaeq ^ state.zzzw;
      state.zzaeq = state.zzzc & ~state.zzzy;
      state.zzaeq = state.zzzc ^ state.zzaeq;
      state.zzaeq = state.zzaeq & ~state.zzaao;
      state.zzaeq = state.zzzy ^ state.zzaeq;
      state.zzaeq = state.zzaaw & state.zzaeq;
      state.zzaeq = state.zzabq ^ state.zzaeq;
      // The incoming bits of zzafl are cleared where zzzy is set and kept only where zzaao is set,
      // then complemented within zzaaw.
      state.zzafl = state.zzafl & ~state.zzzy;
      state.zzafl = state.zzafl & state.zzaao;
      state.zzafl = state.zzaaw & ~state.zzafl;
      state.zzafl = state.zzacl ^ state.zzafl;
      // zzacl is repurposed as zzacz & zzack & ~zzadx and shared by the zzafy and zzabr chains.
      state.zzacl = state.zzack & ~state.zzadx;
      state.zzacl = state.zzacz & state.zzacl;
      state.zzafy = state.zzacl ^ state.zzafy;
      state.zzafy |= state.zzaga;
      state.zzafy = state.zzacq ^ state.zzafy;
      state.zzafy &= ~state.zzaef;
      state.zzabr = state.zzacl ^ state.zzabr;
      state.zzabr |= state.zzaga;
      state.zzabr = state.zzacc ^ state.zzabr;
      state.zzafy = state.zzabr ^ state.zzafy;
      // zzzs receives the final XOR accumulation of the call, combining the zzafy and zzabr
      // chains.
      state.zzzs ^= state.zzafy;
      // Last write of the call, and zzaci is not read again afterwards. This value therefore
      // persists in the state and is what the first zzaci update reads on the next call.
      state.zzaci = state.zzaac & ~state.zzaci;
    }

}
