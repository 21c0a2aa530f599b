/*
 * Applies a fixed sequence of bitwise AND, OR, AND-NOT and XOR assignments to the integer fields
 * of a zzbx object, changing that object in place on every call to transform. The public
 * constructor takes the zzbx plus a ConstructorMarker it ignores, and the private constructor
 * stores the reference, so the caller and this object share the same zzbx rather than a copy.
 * transform never touches its byte-array arguments, so its whole result reaches callers through
 * that shared zzbx. Every statement reads fields written by earlier statements, so the statement
 * order is itself part of the computation.
 */
package defaultpackage;

import com.google.android.gms.internal.zzbx;

/**
 * Its only state is the zzbx reference. Two instances built from the same zzbx act on the same
 * fields, and each call to transform advances that object again rather than starting over.
 */
public final class BitsliceCipher implements BlockTransform {

    /**
     * Assigned only by the private constructor. transform reads it once per call into a local.
     */
    private zzbx state;
    /**
     * Stores the reference exactly as given, with no null check. A null zzbx is accepted here and
     * fails only when transform first reads a field.
     */
    private BitsliceCipher(zzbx block) {
        state = block;
    }

    /**
     * The ConstructorMarker argument is never read, so its value, null included, has no effect.
     * Construction goes through the private constructor with the zzbx alone.
     */
    public BitsliceCipher(zzbx state, ConstructorMarker constructor) {
        this(state);
    }

    // One round of bitsliced boolean mixing applied in place to the shared state; the byte arrays are not read.
    @Override
    public final void transform(byte[] input, byte[] output) {
        // Reads the field once into a local. If state is null, the first field read on the next
        // line throws NullPointerException before any field is written, so such a call leaves
        // nothing partly updated.
        final zzbx s = state;

        // Only bitwise operators appear from here to the end, so each bit position of every result
        // depends only on the same bit position of the inputs. Each bit lane therefore evolves
        // independently of its neighbours.
        s.zzadc = s.zzaas & s.zzaac;
        s.zzaci = s.zzaac & ~s.zzaas;
        // zzaci was just set to zzaac & ~zzaas, so this yields zzaac & ~(zzaac & ~zzaas), which
        // equals zzaac & zzaas, the same value zzadc holds. Per bit: with zzaac=1 and zzaas=0,
        // zzaci=1 and zzabl=0; with both 1, zzaci=0 and zzabl=1.
        s.zzabl = s.zzaac & ~s.zzaci;
        s.zzabz = s.zzaas | s.zzaac;
        // zzzj is still its value on entry here. It is folded with a new mix only at the zzzj
        // update further down, so moving that update above this line would change this chain.
        s.zzacs = s.zzacs ^ s.zzzj;
        s.zzack = s.zzacs ^ s.zzack;
        s.zzabs = s.zzack ^ s.zzabs;
        // Clears the bits where zzzb is set before XOR with zzabi. zzzb is still its entry value,
        // because it is rewritten only near the end of the zzaap block.
        s.zzabs = s.zzabs & ~s.zzzb;
        s.zzabs = s.zzabi ^ s.zzabs;
        // First instance of the pattern used throughout: a field such as zzaau takes a freshly
        // built mix XORed onto its own old value. Other fields, such as zzabs, are simply
        // overwritten and serve as scratch for later steps.
        s.zzaau = s.zzabs ^ s.zzaau;
        s.zzace = s.zzacs ^ s.zzace;
        s.zzaea = s.zzace ^ s.zzaea;
        s.zzabr = s.zzaea ^ s.zzabr;
        s.zzzy = s.zzabr ^ s.zzzy;
        s.zzabr = s.zzzy & ~s.zzaaw;
        // zzzi is read as an input only up to the zzaed update that follows the zzze fold. After
        // that it is reassigned and used as scratch, so every read of zzzi in this region must
        // stay above that reassignment.
        s.zzabv = s.zzzi & ~s.zzabv;
        s.zzabv = s.zzacj ^ s.zzabv;
        s.zzacj = s.zzaed & ~s.zzzi;
        s.zzacj = s.zzaby ^ s.zzacj;
        s.zzacj = s.zzaag & s.zzacj;
        s.zzadt = s.zzzi & ~s.zzadt;
        s.zzadt = s.zzady ^ s.zzadt;
        s.zzaby = s.zzzi & s.zzaby;
        s.zzaby = s.zzabu ^ s.zzaby;
        s.zzaby = s.zzaag & s.zzaby;
        s.zzadu = s.zzzi & s.zzadu;
        s.zzadu = s.zzaca ^ s.zzadu;
        s.zzaby = s.zzadu ^ s.zzaby;
        // zzadu and zzaby become the OR and AND of zzabc with the same zzaby. zzadu keeps its
        // value untouched until it is XORed into zzaed just before the zzaar fold.
        s.zzadu = s.zzabc | s.zzaby;
        s.zzaby = s.zzabc & s.zzaby;
        s.zzaef = s.zzzi & ~s.zzaef;
        s.zzaef = s.zzaee ^ s.zzaef;
        s.zzacj = s.zzaef ^ s.zzacj;
        s.zzaef = s.zzzi & ~s.zzaeb;
        s.zzaef = s.zzads ^ s.zzaef;
        s.zzaef = s.zzaag & ~s.zzaef;
        s.zzaef = s.zzabv ^ s.zzaef;
        s.zzabv = s.zzaef & ~s.zzabc;
        s.zzabv = s.zzacj ^ s.zzabv;
        // zzaav is folded here. The next lines split it against zzzb by XOR and by OR, and the
        // block that follows builds masks from zzaav, zzzb, zzaan, zzzx and zzabd that feed zzza,
        // zzzm, zzyy and zzzs.
        s.zzaav = s.zzabv ^ s.zzaav;
        s.zzabv = s.zzaav ^ s.zzzb;
        s.zzacf = s.zzabv ^ s.zzacf;
        s.zzabv = s.zzaav | s.zzzb;
        s.zzads = s.zzaan & ~s.zzabv;
        s.zzads = s.zzzx & ~s.zzads;
        s.zzads = s.zzabn ^ s.zzads;
        s.zzaee = s.zzaav ^ s.zzaan;
        s.zzaca = s.zzzb & ~s.zzaav;
        s.zzabu = s.zzaca & ~s.zzzx;
        s.zzabu = s.zzabd & s.zzabu;
        s.zzabp = s.zzaca ^ s.zzabp;
        s.zzady = s.zzaan & s.zzaca;
        s.zzaea = s.zzaan & ~s.zzaca;
        s.zzadk = s.zzaea ^ s.zzadk;
        s.zzadk = s.zzabd & ~s.zzadk;
        s.zzadk = s.zzads ^ s.zzadk;
        // zzaca on the right is read before the next line overwrites it, so zzads and zzaca both
        // get zzaan & zzaca, the value zzady also received above. The three then diverge through
        // different later steps.
        s.zzads = s.zzaan & s.zzaca;
        s.zzaca = s.zzaan & s.zzaca;
        s.zzaea = s.zzaav & s.zzzb;
        s.zzads = s.zzaea ^ s.zzads;
        s.zzads = s.zzads & ~s.zzzx;
        s.zzace = s.zzaan & s.zzaea;
        s.zzace = s.zzabv ^ s.zzace;
        s.zzace = s.zzzx | s.zzace;
        s.zzace = s.zzabn ^ s.zzace;
        s.zzaea = s.zzaan & s.zzaea;
        s.zzaea = s.zzaav ^ s.zzaea;
        s.zzaea = s.zzzx | s.zzaea;
        s.zzaea = s.zzadz ^ s.zzaea;
        s.zzaea = s.zzabd & ~s.zzaea;
        s.zzacz = s.zzaav ^ s.zzacz;
        s.zzadz = s.zzacz & ~s.zzzx;
        s.zzadz = s.zzabd & s.zzadz;
        s.zzabn = s.zzacz & ~s.zzzx;
        s.zzabv = s.zzaav & ~s.zzzb;
        s.zzacs = s.zzzb | s.zzabv;
        s.zzady = s.zzacs ^ s.zzady;
        s.zzabn = s.zzady ^ s.zzabn;
        s.zzabn = s.zzabd & s.zzabn;
        s.zzabn = s.zzace ^ s.zzabn;
        s.zzace = s.zzacs & ~s.zzzx;
        s.zzace = s.zzaee ^ s.zzace;
        s.zzaea = s.zzace ^ s.zzaea;
        s.zzabw = s.zzacs ^ s.zzabw;
        s.zzabw = s.zzabd & ~s.zzabw;
        s.zzabw = s.zzabp ^ s.zzabw;
        // zzaaf here is its entry value, and it stays so until zzaaf is folded after the zzadx
        // chain. Reads from the zzzp fold onward see the new value, so that fold cannot move above
        // this block.
        s.zzabw = s.zzaaf & ~s.zzabw;
        s.zzacs = s.zzaan & s.zzacs;
        s.zzacs = s.zzzx & s.zzacs;
        s.zzacs = s.zzaee ^ s.zzacs;
        s.zzabu = s.zzacs ^ s.zzabu;
        s.zzabu = s.zzaaf & s.zzabu;
        s.zzabu = s.zzadk ^ s.zzabu;
        // zzza is folded here, then combined with zzaau and zzzy. Worked example: zzadk = zzza |
        // zzaau, so zzacs = zzadk & ~zzza reduces to zzaau & ~zzza, the same as zzabu. zzace =
        // zzza & ~(zzaau & zzza) reduces to zzza & ~zzaau. Most of these stay pending until zzaam
        // is folded.
        s.zzza = s.zzabu ^ s.zzza;
        s.zzabu = s.zzaau & ~s.zzza;
        s.zzadk = s.zzza | s.zzaau;
        s.zzacs = s.zzadk & ~s.zzza;
        s.zzaee = s.zzaau ^ s.zzza;
        s.zzabp = s.zzaau & s.zzza;
        s.zzace = s.zzza & ~s.zzabp;
        s.zzady = s.zzzy & ~s.zzza;
        s.zzabs = s.zzza | s.zzzy;
        s.zzabi = s.zzzy & ~s.zzza;
        s.zzack = s.zzaan & ~s.zzabv;
        s.zzads = s.zzack ^ s.zzads;
        s.zzacl = s.zzads ^ s.zzacl;
        s.zzacl = s.zzaaf & ~s.zzacl;
        s.zzacl = s.zzaea ^ s.zzacl;
        s.zzzm = s.zzacl ^ s.zzzm;
        s.zzaca = s.zzabv ^ s.zzaca;
        s.zzaca = s.zzzx & s.zzaca;
        s.zzaca = s.zzacz ^ s.zzaca;
        s.zzadz = s.zzaca ^ s.zzadz;
        s.zzadz = s.zzaaf & ~s.zzadz;
        s.zzadz = s.zzabn ^ s.zzadz;
        s.zzyy = s.zzadz ^ s.zzyy;
        // zzyy was just folded. zzadz and zzabn both get zzyy & ~zzaae, and zzaca gets zzyy &
        // zzaae, splitting the new zzyy by zzaae.
        s.zzadz = s.zzyy & ~s.zzaae;
        s.zzabn = s.zzyy & ~s.zzaae;
        s.zzaca = s.zzyy & s.zzaae;
        s.zzacz = s.zzaan & s.zzabv;
        s.zzacz = s.zzabv ^ s.zzacz;
        s.zzacz = s.zzzx & s.zzacz;
        s.zzacz = s.zzabd & ~s.zzacz;
        s.zzacz = s.zzacf ^ s.zzacz;
        s.zzabw = s.zzacz ^ s.zzabw;
        s.zzzs = s.zzabw ^ s.zzzs;
        s.zzaef = s.zzabc & ~s.zzaef;
        s.zzaef = s.zzacj ^ s.zzaef;
        // zzabf is folded here. The long stretch after this one mixes zzabf with zzaah, zzaax,
        // zzzz and zzyv to produce the mixes folded into zzaaa, zzzw, zzabc, zzaak, zzabe, zzzg
        // and zzze.
        s.zzabf = s.zzaef ^ s.zzabf;
        s.zzaef = s.zzaah & s.zzabf;
        s.zzacj = s.zzaax & ~s.zzabf;
        s.zzabw = s.zzaah & s.zzacj;
        s.zzabw = s.zzabw & ~s.zzzz;
        s.zzaec = s.zzaec & ~s.zzabf;
        s.zzaec = s.zzabx ^ s.zzaec;
        s.zzadn = s.zzadn & s.zzabf;
        s.zzadn = s.zzabx ^ s.zzadn;
        s.zzabx = s.zzaax ^ s.zzabf;
        s.zzacw = s.zzabx ^ s.zzacw;
        s.zzacz = s.zzzz & ~s.zzacw;
        // Three fields take the same value zzaah & zzabx. zzacl is changed at once, zzacf waits
        // for the zzacg XOR, and zzabv waits for the zzacu chain, so each copy reaches a different
        // output.
        s.zzacf = s.zzaah & s.zzabx;
        s.zzabv = s.zzaah & s.zzabx;
        s.zzacl = s.zzaah & s.zzabx;
        s.zzacl = s.zzacj ^ s.zzacl;
        s.zzacl = s.zzacl & s.zzzz;
        s.zzacl = s.zzacp ^ s.zzacl;
        s.zzacl = s.zzyv & ~s.zzacl;
        s.zzabx = s.zzaah & ~s.zzabx;
        s.zzabx = s.zzaax ^ s.zzabx;
        s.zzacz = s.zzabx ^ s.zzacz;
        s.zzacp = s.zzaah & ~s.zzabf;
        s.zzacp = s.zzabf ^ s.zzacp;
        s.zzacb = s.zzabf & ~s.zzacb;
        s.zzacb = s.zzacc ^ s.zzacb;
        s.zzacm = s.zzabf & ~s.zzacm;
        s.zzacm = s.zzacg ^ s.zzacm;
        s.zzacm = s.zzyv & s.zzacm;
        s.zzacm = s.zzadn ^ s.zzacm;
        s.zzaaa = s.zzacm ^ s.zzaaa;
        s.zzadb = s.zzadb & ~s.zzabf;
        s.zzadb = s.zzacg ^ s.zzadb;
        s.zzadb = s.zzyv & s.zzadb;
        s.zzadb = s.zzaec ^ s.zzadb;
        s.zzzw = s.zzadb ^ s.zzzw;
        // Uses the zzzw just folded on the line above and the zzace formed from zzza. zzadb keeps
        // this value until it is XORed with zzaby in the zzaam block.
        s.zzadb = s.zzzw | s.zzace;
        s.zzaec = s.zzzw | s.zzaae;
        s.zzacg = s.zzabf | s.zzaax;
        s.zzacu = s.zzacg ^ s.zzacu;
        s.zzacd = s.zzacu ^ s.zzacd;
        s.zzabw = s.zzacu ^ s.zzabw;
        s.zzabw = s.zzyv & s.zzabw;
        s.zzacu = s.zzaah & s.zzacg;
        s.zzacu = s.zzacj ^ s.zzacu;
        s.zzacm = s.zzacu & s.zzzz;
        s.zzacf = s.zzacg ^ s.zzacf;
        s.zzacf = s.zzzz & ~s.zzacf;
        s.zzacf = s.zzabx ^ s.zzacf;
        s.zzacf = s.zzyv & ~s.zzacf;
        s.zzacf = s.zzacz ^ s.zzacf;
        s.zzacf = s.zzacf & ~s.zzaap;
        s.zzacz = s.zzacg & ~s.zzabf;
        s.zzadn = s.zzaah & ~s.zzacz;
        s.zzadn = s.zzzz & ~s.zzadn;
        s.zzacc = s.zzaah & ~s.zzacz;
        s.zzacc = s.zzacj ^ s.zzacc;
        s.zzacc = s.zzacc & ~s.zzzz;
        s.zzacc = s.zzacu ^ s.zzacc;
        s.zzacc = s.zzyv & ~s.zzacc;
        s.zzabo = s.zzacz ^ s.zzabo;
        s.zzabo = s.zzzz | s.zzabo;
        s.zzabo = s.zzacw ^ s.zzabo;
        s.zzacw = s.zzabf & ~s.zzaax;
        s.zzacu = s.zzaah & s.zzacw;
        s.zzacw = s.zzaah & s.zzacw;
        s.zzacw = s.zzacz ^ s.zzacw;
        s.zzacw = s.zzzz & ~s.zzacw;
        s.zzacw = s.zzabx ^ s.zzacw;
        s.zzacw = s.zzyv & s.zzacw;
        s.zzacw = s.zzabo ^ s.zzacw;
        s.zzacf = s.zzacw ^ s.zzacf;
        // zzabc is folded here. Earlier reads of zzabc saw its entry value, and the reads in the
        // zzaam block see this one, so this line must stay between them.
        s.zzabc = s.zzacf ^ s.zzabc;
        s.zzadv = s.zzabf & ~s.zzadv;
        s.zzadv = s.zzada ^ s.zzadv;
        s.zzadv = s.zzyv & ~s.zzadv;
        s.zzadv = s.zzacb ^ s.zzadv;
        // No later line in this method reads zzadv, so the value set here is the one left in the
        // state.
        s.zzadv = s.zzadv ^ s.zzzi;
        s.zzabm = s.zzabm & s.zzabf;
        s.zzabm = s.zzabj ^ s.zzabm;
        s.zzabm = s.zzyv & ~s.zzabm;
        s.zzabj = s.zzaah & s.zzabf;
        s.zzadh = s.zzabf & ~s.zzadh;
        s.zzadh = s.zzadf ^ s.zzadh;
        s.zzabm = s.zzadh ^ s.zzabm;
        // zzaak is folded here, and the lines after it derive masks of zzaak with zzaas, zzaac,
        // zzadx, zzabt and zzaci. Order matters inside this group: zzacf reads zzadx before zzadx
        // is reassigned, and zzada reads zzabt before zzabt is rewritten.
        s.zzaak = s.zzabm ^ s.zzaak;
        s.zzabm = s.zzaak | s.zzabt;
        s.zzabm = s.zzaas ^ s.zzabm;
        s.zzabz = s.zzaak | s.zzabz;
        s.zzabz = s.zzadx ^ s.zzabz;
        s.zzadh = s.zzaac & ~s.zzaak;
        s.zzadh = s.zzadc ^ s.zzadh;
        s.zzadf = s.zzaak | s.zzaci;
        s.zzadf = s.zzadx ^ s.zzadf;
        s.zzacb = s.zzadx & ~s.zzaak;
        s.zzacb = s.zzabl ^ s.zzacb;
        s.zzabl = s.zzaak | s.zzaas;
        s.zzabl = s.zzaas ^ s.zzabl;
        s.zzada = s.zzabt & ~s.zzaak;
        s.zzacf = s.zzadx ^ s.zzaak;
        s.zzacw = s.zzaas & ~s.zzaak;
        s.zzacw = s.zzadc ^ s.zzacw;
        s.zzadc = s.zzaci & ~s.zzaak;
        s.zzabo = s.zzaac & ~s.zzaak;
        s.zzabx = s.zzaak | s.zzadx;
        s.zzacz = s.zzaas & ~s.zzaak;
        s.zzacz = s.zzaas ^ s.zzacz;
        s.zzabt = s.zzabt & ~s.zzaak;
        s.zzabt = s.zzadx ^ s.zzabt;
        // zzaac & ~zzaak is the same value zzabo got a few lines up. zzadx then becomes that value
        // XOR zzaas, replacing the zzadx that earlier lines in this group read.
        s.zzadx = s.zzaac & ~s.zzaak;
        s.zzadx = s.zzaas ^ s.zzadx;
        s.zzacj = s.zzaas & ~s.zzaak;
        s.zzaea = s.zzaak | s.zzaac;
        s.zzads = s.zzaax & s.zzabf;
        s.zzack = s.zzabf & ~s.zzads;
        s.zzadr = s.zzack ^ s.zzadr;
        s.zzadr = s.zzzz & ~s.zzadr;
        s.zzadr = s.zzaef ^ s.zzadr;
        s.zzadr = s.zzyv & s.zzadr;
        s.zzacu = s.zzack ^ s.zzacu;
        s.zzadn = s.zzacu ^ s.zzadn;
        s.zzadn = s.zzyv & ~s.zzadn;
        s.zzacu = s.zzads & s.zzzz;
        s.zzacu = s.zzabv ^ s.zzacu;
        s.zzacu = s.zzyv & s.zzacu;
        s.zzacu = s.zzacd ^ s.zzacu;
        s.zzacu = s.zzaap | s.zzacu;
        s.zzabj = s.zzads ^ s.zzabj;
        s.zzabj = s.zzzz | s.zzabj;
        s.zzacd = s.zzads ^ s.zzaah;
        s.zzabj = s.zzacd ^ s.zzabj;
        s.zzacl = s.zzabj ^ s.zzacl;
        s.zzacl = s.zzaap | s.zzacl;
        s.zzacd = s.zzacd ^ s.zzzz;
        s.zzabw = s.zzacd ^ s.zzabw;
        s.zzacu = s.zzabw ^ s.zzacu;
        // zzabe is folded here. From the zzzc fold onward it is combined with zzzc and zzaai to
        // form the pending zzae values.
        s.zzabe = s.zzacu ^ s.zzabe;
        s.zzacu = s.zzads & ~s.zzzz;
        s.zzads = s.zzaah & s.zzads;
        s.zzads = s.zzacg ^ s.zzads;
        s.zzacu = s.zzads ^ s.zzacu;
        s.zzacc = s.zzacu ^ s.zzacc;
        s.zzacl = s.zzacc ^ s.zzacl;
        s.zzzg = s.zzacl ^ s.zzzg;
        s.zzacm = s.zzads ^ s.zzacm;
        s.zzadn = s.zzacm ^ s.zzadn;
        s.zzacm = s.zzzz & ~s.zzabf;
        s.zzacm = s.zzacp ^ s.zzacm;
        s.zzadr = s.zzacm ^ s.zzadr;
        s.zzadr = s.zzadr & ~s.zzaap;
        s.zzadr = s.zzadn ^ s.zzadr;
        // zzze is folded. zzadr and zzacm both get zzzm | zzze. zzacm is later ORed with zzzu, and
        // zzadr is XORed with zzacx once zzyw is known.
        s.zzze = s.zzadr ^ s.zzze;
        s.zzadr = s.zzzm | s.zzze;
        s.zzadn = s.zzze & ~s.zzzm;
        s.zzacm = s.zzzm | s.zzze;
        s.zzaed = s.zzzi & s.zzaed;
        s.zzaed = s.zzaeb ^ s.zzaed;
        s.zzaed = s.zzaag & ~s.zzaed;
        s.zzaed = s.zzadt ^ s.zzaed;
        s.zzaby = s.zzaed ^ s.zzaby;
        // zzaad is folded. The lines after it combine zzaad with zzzf, zzaaz, zzyx and zzzv, and
        // their results feed zzzu, zzzc, zzaai and zzaao.
        s.zzaad = s.zzaby ^ s.zzaad;
        s.zzaby = s.zzaad ^ s.zzzf;
        s.zzadt = s.zzaaz & s.zzaby;
        s.zzaeb = s.zzaby | s.zzyx;
        // From here on zzzi is scratch. The line just above was the last read of the value it held
        // on entry.
        s.zzzi = s.zzaaz & ~s.zzaby;
        s.zzzi = s.zzaby ^ s.zzzi;
        s.zzzi = s.zzzi & ~s.zzyx;
        s.zzacp = s.zzaaz & s.zzaby;
        s.zzacp = s.zzzf ^ s.zzacp;
        s.zzacp = s.zzacp & s.zzzv;
        // zzaby was set to zzaad ^ zzzf two steps up, so it now holds zzaad ^ zzzf ^ zzaaz, using
        // the freshly folded zzaad.
        s.zzaby = s.zzaby ^ s.zzaaz;
        s.zzads = s.zzzf & ~s.zzaad;
        s.zzacl = s.zzaaz & s.zzads;
        s.zzacl = s.zzzf ^ s.zzacl;
        s.zzacl = s.zzyx | s.zzacl;
        s.zzacc = s.zzaaz & s.zzads;
        s.zzacc = s.zzacc & ~s.zzyx;
        s.zzadt = s.zzads ^ s.zzadt;
        s.zzadt = s.zzadt & ~s.zzyx;
        s.zzads = s.zzaad & ~s.zzzf;
        s.zzacu = s.zzaaz & s.zzads;
        s.zzacg = s.zzyx & s.zzacu;
        s.zzacg = s.zzacu ^ s.zzacg;
        s.zzacg = s.zzzv & ~s.zzacg;
        s.zzacc = s.zzacu ^ s.zzacc;
        s.zzacc = s.zzacc & s.zzzv;
        s.zzabw = s.zzaaz & s.zzads;
        s.zzads = s.zzaaz & s.zzads;
        s.zzacd = s.zzaaz & ~s.zzaad;
        s.zzabj = s.zzaad | s.zzzf;
        s.zzabv = s.zzaaz & s.zzabj;
        s.zzacl = s.zzabv ^ s.zzacl;
        s.zzabv = s.zzaaz & ~s.zzabj;
        s.zzack = s.zzyx | s.zzabv;
        s.zzack = s.zzaby ^ s.zzack;
        s.zzacc = s.zzack ^ s.zzacc;
        s.zzack = s.zzabj & ~s.zzzf;
        s.zzabw = s.zzack ^ s.zzabw;
        s.zzadt = s.zzabw ^ s.zzadt;
        s.zzadt = s.zzzv & ~s.zzadt;
        s.zzadt = s.zzacl ^ s.zzadt;
        s.zzacd = s.zzack ^ s.zzacd;
        s.zzacd = s.zzyx & ~s.zzacd;
        s.zzaej = s.zzaad & s.zzaej;
        s.zzaej = s.zzaeh ^ s.zzaej;
        // zzzq is folded. The lines that follow form its combinations with zzzy and zzza: AND-NOT,
        // OR and XOR, with zzza | zzzq computed three times into separate fields.
        s.zzzq = s.zzaej ^ s.zzzq;
        s.zzaej = s.zzzq & ~s.zzzy;
        s.zzaeh = s.zzaej & ~s.zzza;
        s.zzaej = s.zzaej ^ s.zzza;
        s.zzacl = s.zzzy & s.zzzq;
        s.zzabw = s.zzzq & ~s.zzacl;
        s.zzady = s.zzabw ^ s.zzady;
        s.zzabw = s.zzacl ^ s.zzza;
        s.zzaef = s.zzacl & ~s.zzza;
        s.zzaef = s.zzacl ^ s.zzaef;
        s.zzacl = s.zzza | s.zzzq;
        s.zzacl = s.zzzy ^ s.zzacl;
        s.zzadj = s.zzzy & ~s.zzzq;
        s.zzaeh = s.zzadj ^ s.zzaeh;
        s.zzadj = s.zzzq & ~s.zzza;
        s.zzadj = s.zzzq ^ s.zzadj;
        s.zzacy = s.zzzy ^ s.zzzq;
        s.zzadg = s.zzacy & ~s.zzza;
        s.zzade = s.zzzq | s.zzzy;
        s.zzabs = s.zzade ^ s.zzabs;
        s.zzadi = s.zzade & ~s.zzza;
        s.zzadi = s.zzzq ^ s.zzadi;
        s.zzadg = s.zzade ^ s.zzadg;
        s.zzade = s.zzza | s.zzzq;
        s.zzadw = s.zzza | s.zzzq;
        s.zzadw = s.zzacy ^ s.zzadw;
        s.zzacy = s.zzaaz & ~s.zzaad;
        s.zzacy = s.zzaad ^ s.zzacy;
        s.zzacd = s.zzacy ^ s.zzacd;
        s.zzadd = s.zzyx & s.zzacy;
        s.zzadd = s.zzacy ^ s.zzadd;
        s.zzacy = s.zzacy | s.zzyx;
        s.zzacy = s.zzabv ^ s.zzacy;
        s.zzacy = s.zzzv & ~s.zzacy;
        s.zzacy = s.zzacd ^ s.zzacy;
        s.zzacy = s.zzzn & s.zzacy;
        s.zzacy = s.zzadt ^ s.zzacy;
        // zzzu is folded, and the next line ORs it into zzacm, the zzzm | zzze value set after the
        // zzze fold.
        s.zzzu = s.zzacy ^ s.zzzu;
        s.zzacm = s.zzzu | s.zzacm;
        s.zzabk = s.zzaad & ~s.zzabk;
        s.zzabk = s.zzadq ^ s.zzabk;
        // zzzc is folded. It is paired with zzzy and zzaaw here, and with zzaai and zzabe after
        // zzaai is folded.
        s.zzzc = s.zzabk ^ s.zzzc;
        s.zzabk = s.zzzy & s.zzzc;
        s.zzadq = s.zzabk & ~s.zzaaw;
        s.zzadq = s.zzabk ^ s.zzadq;
        s.zzabk = s.zzabe & s.zzzc;
        s.zzacy = s.zzaaw | s.zzzc;
        s.zzadt = s.zzaaw | s.zzzc;
        s.zzacd = s.zzzy & ~s.zzzc;
        s.zzacy = s.zzacd ^ s.zzacy;
        s.zzacd = s.zzzy & s.zzzc;
        s.zzabv = s.zzzc & ~s.zzaaw;
        s.zzaeg = s.zzaaz & ~s.zzaad;
        s.zzacr = s.zzyx & ~s.zzaeg;
        s.zzacr = s.zzaad ^ s.zzacr;
        s.zzacr = s.zzzv & s.zzacr;
        s.zzacr = s.zzadd ^ s.zzacr;
        s.zzacr = s.zzzn & ~s.zzacr;
        s.zzaeg = s.zzaeg & ~s.zzyx;
        s.zzaeg = s.zzacu ^ s.zzaeg;
        s.zzaeg = s.zzzv & ~s.zzaeg;
        s.zzaeg = s.zzzi ^ s.zzaeg;
        s.zzaeg = s.zzzn & s.zzaeg;
        s.zzaeg = s.zzacc ^ s.zzaeg;
        // zzaai is folded. Many zzae values are now formed from zzaai, zzzc, zzabe and zzzs and
        // are held until zzzk is folded. Example: zzaei = zzaai & ~zzzc, so zzael = zzaai & ~zzaei
        // equals zzaai & zzzc, the same value zzaem takes before it is ANDed with zzabe.
        s.zzaai = s.zzaeg ^ s.zzaai;
        s.zzaeg = s.zzaay ^ s.zzaai;
        s.zzacc = s.zzaeg & ~s.zzabg;
        s.zzzi = s.zzabe & s.zzaai;
        s.zzacu = s.zzzc ^ s.zzaai;
        s.zzadd = s.zzacu ^ s.zzabe;
        s.zzacq = s.zzabe & ~s.zzacu;
        s.zzacq = s.zzzc ^ s.zzacq;
        s.zzadl = s.zzaai | s.zzaay;
        s.zzaek = s.zzabg | s.zzaai;
        s.zzaei = s.zzaai & ~s.zzzc;
        s.zzzi = s.zzaei ^ s.zzzi;
        s.zzact = s.zzabe & s.zzaei;
        s.zzact = s.zzaai ^ s.zzact;
        s.zzacx = s.zzabe & ~s.zzaei;
        s.zzacx = s.zzzc ^ s.zzacx;
        s.zzacx = s.zzzs & s.zzacx;
        s.zzael = s.zzaai & ~s.zzaei;
        s.zzaem = s.zzzc & s.zzaai;
        s.zzaem = s.zzabe & s.zzaem;
        s.zzaen = s.zzzc & ~s.zzaai;
        // zzaeo and zzaep start from the same value zzabe & ~zzaen. zzaeo is XORed with zzacu at
        // once, while zzaep stays raw until it is XORed with zzaew.
        s.zzaeo = s.zzabe & ~s.zzaen;
        s.zzaeo = s.zzacu ^ s.zzaeo;
        s.zzaep = s.zzabe & ~s.zzaen;
        s.zzaeq = s.zzaai | s.zzaen;
        s.zzaer = s.zzabe & s.zzaeq;
        s.zzaeq = s.zzabe & s.zzaeq;
        s.zzaeq = s.zzaei ^ s.zzaeq;
        s.zzaeq = s.zzzs & s.zzaeq;
        s.zzaes = s.zzabe & s.zzaen;
        s.zzaes = s.zzzs & ~s.zzaes;
        s.zzaet = s.zzabe & s.zzaen;
        s.zzaet = s.zzaen ^ s.zzaet;
        s.zzaet = s.zzzs & ~s.zzaet;
        s.zzaeu = s.zzabe & ~s.zzaen;
        s.zzaeu = s.zzaen ^ s.zzaeu;
        s.zzaev = s.zzabe & s.zzaen;
        s.zzaev = s.zzacu ^ s.zzaev;
        s.zzacu = s.zzabe & s.zzaen;
        s.zzacu = s.zzael ^ s.zzacu;
        s.zzael = s.zzabe & s.zzaai;
        s.zzael = s.zzaai ^ s.zzael;
        s.zzael = s.zzzs & s.zzael;
        s.zzaew = s.zzzc | s.zzaai;
        s.zzaep = s.zzaew ^ s.zzaep;
        s.zzaew = s.zzabe & ~s.zzaew;
        s.zzaew = s.zzaai ^ s.zzaew;
        s.zzabq = s.zzabq & s.zzaad;
        s.zzabq = s.zzacn ^ s.zzabq;
        // zzaba is folded. The masks of zzaak built earlier are each combined with zzaba and zzyy
        // here, and then with zzzu or zzzo, before they reach zzaaf, zzyv, zzzj and zzaan.
        s.zzaba = s.zzabq ^ s.zzaba;
        s.zzabx = s.zzaba | s.zzabx;
        s.zzabx = s.zzabt ^ s.zzabx;
        s.zzabq = s.zzaba & ~s.zzaae;
        s.zzacn = s.zzabq & ~s.zzzw;
        s.zzacn = s.zzabq ^ s.zzacn;
        s.zzaex = s.zzacn | s.zzyy;
        s.zzabq = s.zzzw | s.zzabq;
        s.zzabq = s.zzaba ^ s.zzabq;
        s.zzabq = s.zzyy & ~s.zzabq;
        s.zzacj = s.zzaba & ~s.zzacj;
        s.zzacj = s.zzabm ^ s.zzacj;
        s.zzacj = s.zzyy & s.zzacj;
        s.zzabl = s.zzaba & ~s.zzabl;
        s.zzabl = s.zzabt ^ s.zzabl;
        s.zzacj = s.zzabl ^ s.zzacj;
        s.zzabm = s.zzaba & ~s.zzaas;
        s.zzabm = s.zzadf ^ s.zzabm;
        s.zzabm = s.zzabm ^ s.zzyy;
        s.zzaey = s.zzaea & ~s.zzaba;
        s.zzaey = s.zzacf ^ s.zzaey;
        s.zzaea = s.zzaba & s.zzaea;
        s.zzaea = s.zzada ^ s.zzaea;
        s.zzadh = s.zzadh & s.zzaba;
        s.zzadh = s.zzaci ^ s.zzadh;
        s.zzadh = s.zzyy | s.zzadh;
        s.zzadh = s.zzaey ^ s.zzadh;
        s.zzacf = s.zzaba & s.zzacf;
        s.zzacf = s.zzadc ^ s.zzacf;
        s.zzacf = s.zzacf & ~s.zzyy;
        s.zzadc = s.zzaba | s.zzyy;
        s.zzadc = s.zzacn ^ s.zzadc;
        s.zzadx = s.zzadx & s.zzaba;
        s.zzadx = s.zzyy | s.zzadx;
        s.zzadx = s.zzaea ^ s.zzadx;
        s.zzadx = s.zzzu | s.zzadx;
        s.zzadx = s.zzacj ^ s.zzadx;
        // zzaaf gets its new value here. The zzaaf reads in the zzaav block ran before this line,
        // and the reads from the zzzp fold onward run after it.
        s.zzaaf = s.zzadx ^ s.zzaaf;
        s.zzadx = s.zzaae & s.zzaba;
        // zzadx & ~zzzw is assigned to zzacj, zzaea, zzaey and later zzacn. Each copy is then
        // mixed differently, so none of these assignments can be dropped without changing a
        // result.
        s.zzacj = s.zzadx & ~s.zzzw;
        s.zzaea = s.zzadx & ~s.zzzw;
        s.zzaey = s.zzadx & ~s.zzzw;
        s.zzaey = s.zzaey & ~s.zzyy;
        s.zzaey = s.zzacn ^ s.zzaey;
        s.zzacn = s.zzadx & ~s.zzzw;
        s.zzaci = s.zzaba ^ s.zzaae;
        s.zzacj = s.zzaci ^ s.zzacj;
        s.zzacj = s.zzyy & s.zzacj;
        s.zzaez = s.zzaci & ~s.zzzw;
        s.zzafa = s.zzaci ^ s.zzzw;
        s.zzabq = s.zzafa ^ s.zzabq;
        s.zzafa = s.zzacz & s.zzaba;
        s.zzafa = s.zzada ^ s.zzafa;
        s.zzacz = s.zzacz & s.zzaba;
        s.zzacz = s.zzabz ^ s.zzacz;
        s.zzacz = s.zzacz | s.zzyy;
        s.zzacz = s.zzafa ^ s.zzacz;
        s.zzacz = s.zzacz & ~s.zzzu;
        s.zzafa = s.zzaae & ~s.zzaba;
        s.zzabz = s.zzaae & ~s.zzafa;
        s.zzaec = s.zzabz ^ s.zzaec;
        s.zzaea = s.zzabz ^ s.zzaea;
        s.zzada = s.zzyy & ~s.zzaea;
        s.zzadz = s.zzaea ^ s.zzadz;
        s.zzaea = s.zzzw | s.zzabz;
        s.zzaea = s.zzaci ^ s.zzaea;
        s.zzacj = s.zzaea ^ s.zzacj;
        s.zzaea = s.zzzw | s.zzabz;
        s.zzaea = s.zzaae ^ s.zzaea;
        s.zzaea = s.zzyy & ~s.zzaea;
        s.zzaea = s.zzaec ^ s.zzaea;
        s.zzabz = s.zzzw | s.zzabz;
        s.zzabz = s.zzadx ^ s.zzabz;
        s.zzaca = s.zzabz ^ s.zzaca;
        s.zzadx = s.zzafa & ~s.zzzw;
        s.zzadx = s.zzaae ^ s.zzadx;
        s.zzaec = s.zzyy | s.zzadx;
        s.zzaec = s.zzaae ^ s.zzaec;
        s.zzadx = s.zzyy & s.zzadx;
        s.zzafb = s.zzafa ^ s.zzzw;
        s.zzabn = s.zzafb ^ s.zzabn;
        s.zzafb = s.zzzw | s.zzafa;
        s.zzafb = s.zzaci ^ s.zzafb;
        s.zzaci = s.zzyy & s.zzafb;
        s.zzaci = s.zzzg | s.zzaci;
        s.zzadx = s.zzafb ^ s.zzadx;
        s.zzacb = s.zzaba | s.zzacb;
        s.zzacb = s.zzadf ^ s.zzacb;
        s.zzacb = s.zzacb & ~s.zzyy;
        s.zzacb = s.zzabl ^ s.zzacb;
        s.zzacz = s.zzacb ^ s.zzacz;
        // zzyv is folded. The reads of zzyv in the zzabf block saw its entry value; the read after
        // the zzaax fold sees this one.
        s.zzyv = s.zzacz ^ s.zzyv;
        s.zzacz = s.zzzw | s.zzaba;
        s.zzacz = s.zzafa ^ s.zzacz;
        s.zzafa = s.zzaba | s.zzaae;
        s.zzacn = s.zzafa ^ s.zzacn;
        s.zzada = s.zzacn ^ s.zzada;
        s.zzaex = s.zzafa ^ s.zzaex;
        s.zzaez = s.zzafa ^ s.zzaez;
        s.zzaez = s.zzyy & ~s.zzaez;
        s.zzaez = s.zzabz ^ s.zzaez;
        s.zzafa = s.zzyy & ~s.zzafa;
        s.zzafa = s.zzacz ^ s.zzafa;
        s.zzabo = s.zzabo & s.zzaba;
        s.zzacf = s.zzabo ^ s.zzacf;
        s.zzacf = s.zzzu | s.zzacf;
        s.zzacf = s.zzabm ^ s.zzacf;
        // zzzj is folded here with a mix built from zzaba and zzzu. Its entry value was used only
        // in the first XOR chain at the top.
        s.zzzj = s.zzacf ^ s.zzzj;
        s.zzacw = s.zzacw & ~s.zzaba;
        s.zzacw = s.zzabt ^ s.zzacw;
        s.zzacw = s.zzacw & ~s.zzyy;
        s.zzacw = s.zzabx ^ s.zzacw;
        s.zzacw = s.zzacw & ~s.zzzu;
        s.zzacw = s.zzadh ^ s.zzacw;
        // No later line in this method reads zzacw, so this XOR with zzzn leaves its final value.
        // zzzn is still its entry value at this point.
        s.zzacw = s.zzacw ^ s.zzzn;
        s.zzadh = s.zzzf & s.zzaad;
        s.zzabx = s.zzzf & ~s.zzadh;
        s.zzabx = s.zzaaz & ~s.zzabx;
        s.zzabx = s.zzack ^ s.zzabx;
        s.zzabx = s.zzyx & ~s.zzabx;
        s.zzabx = s.zzzv & ~s.zzabx;
        s.zzads = s.zzadh ^ s.zzads;
        s.zzads = s.zzyx | s.zzads;
        s.zzads = s.zzaad ^ s.zzads;
        s.zzacp = s.zzads ^ s.zzacp;
        s.zzacp = s.zzzn & ~s.zzacp;
        // From here zzzn is scratch. The line just above was the last read of its entry value.
        s.zzzn = s.zzaaz & ~s.zzadh;
        s.zzzn = s.zzyx & ~s.zzzn;
        s.zzzn = s.zzaby ^ s.zzzn;
        s.zzabx = s.zzzn ^ s.zzabx;
        s.zzacr = s.zzabx ^ s.zzacr;
        // zzaao is folded. The lines that follow form combinations of zzaao, zzzc, zzzy and zzaaw;
        // for example, zzacz = zzaao ^ zzzc and zzabl = zzaao & ~zzzc.
        s.zzaao = s.zzacr ^ s.zzaao;
        s.zzacr = s.zzzc & ~s.zzaao;
        s.zzabx = s.zzzy & s.zzacr;
        s.zzzn = s.zzzy & ~s.zzacr;
        s.zzzn = s.zzzn & ~s.zzaaw;
        s.zzaby = s.zzzy & s.zzacr;
        s.zzabr = s.zzaby ^ s.zzabr;
        s.zzads = s.zzzc & ~s.zzacr;
        s.zzack = s.zzzy & ~s.zzads;
        s.zzabv = s.zzads ^ s.zzabv;
        s.zzabt = s.zzaaw | s.zzads;
        s.zzabt = s.zzads ^ s.zzabt;
        s.zzacf = s.zzads & ~s.zzaaw;
        s.zzads = s.zzzy & ~s.zzads;
        s.zzabm = s.zzzy & ~s.zzacr;
        s.zzacd = s.zzacr ^ s.zzacd;
        s.zzabo = s.zzacd & ~s.zzaaw;
        s.zzacz = s.zzaao ^ s.zzzc;
        s.zzads = s.zzacz ^ s.zzads;
        s.zzacf = s.zzads ^ s.zzacf;
        s.zzads = s.zzzy & ~s.zzacz;
        s.zzabz = s.zzzy & s.zzaao;
        s.zzabz = s.zzacz ^ s.zzabz;
        s.zzabz = s.zzabz ^ s.zzaaw;
        s.zzacn = s.zzaao & s.zzzc;
        s.zzacb = s.zzzy & s.zzacn;
        s.zzack = s.zzacn ^ s.zzack;
        s.zzack = s.zzack & ~s.zzaaw;
        s.zzack = s.zzaby ^ s.zzack;
        s.zzacn = s.zzzy & s.zzacn;
        s.zzaby = s.zzzc | s.zzaao;
        s.zzabx = s.zzaby ^ s.zzabx;
        s.zzacb = s.zzaby ^ s.zzacb;
        s.zzacb = s.zzaaw & ~s.zzacb;
        s.zzacb = s.zzacd ^ s.zzacb;
        s.zzacd = s.zzzy & ~s.zzaby;
        s.zzabl = s.zzaao & ~s.zzzc;
        s.zzadf = s.zzzy & s.zzabl;
        s.zzadf = s.zzacz ^ s.zzadf;
        s.zzzn = s.zzadf ^ s.zzzn;
        s.zzadf = s.zzzy & s.zzabl;
        s.zzadf = s.zzaby ^ s.zzadf;
        s.zzadf = s.zzaaw & ~s.zzadf;
        s.zzaby = s.zzzc | s.zzabl;
        s.zzads = s.zzaby ^ s.zzads;
        s.zzabo = s.zzads ^ s.zzabo;
        s.zzacd = s.zzaby ^ s.zzacd;
        s.zzads = s.zzacd & ~s.zzaaw;
        s.zzads = s.zzabx ^ s.zzads;
        s.zzadf = s.zzacd ^ s.zzadf;
        s.zzabm = s.zzaby ^ s.zzabm;
        s.zzabm = s.zzabm & ~s.zzaaw;
        s.zzabm = s.zzacn ^ s.zzabm;
        s.zzabl = s.zzzy & ~s.zzabl;
        s.zzabl = s.zzacr ^ s.zzabl;
        s.zzadt = s.zzabl ^ s.zzadt;
        s.zzadh = s.zzaaz & ~s.zzadh;
        s.zzadh = s.zzabj ^ s.zzadh;
        s.zzaeb = s.zzadh ^ s.zzaeb;
        s.zzacg = s.zzaeb ^ s.zzacg;
        s.zzacp = s.zzacg ^ s.zzacp;
        // zzaam is folded. It is combined with the pending zzza, zzaau combinations built after
        // the zzza fold, and the results feed zzzp, zzzb and zzaap.
        s.zzaam = s.zzacp ^ s.zzaam;
        s.zzacp = s.zzaam & s.zzabu;
        s.zzacp = s.zzzw | s.zzacp;
        s.zzacg = s.zzaam & s.zzabu;
        s.zzacg = s.zzace ^ s.zzacg;
        s.zzaeb = s.zzaam & ~s.zzadk;
        s.zzaeb = s.zzaeb & ~s.zzzw;
        s.zzadh = s.zzaam & s.zzza;
        s.zzadh = s.zzaau ^ s.zzadh;
        s.zzadh = s.zzadh & ~s.zzzw;
        s.zzabj = s.zzaam & ~s.zzabp;
        s.zzabj = s.zzza ^ s.zzabj;
        s.zzacr = s.zzaam & s.zzaee;
        s.zzacr = s.zzacr & ~s.zzzw;
        s.zzacr = s.zzacg ^ s.zzacr;
        s.zzacr = s.zzacr | s.zzaae;
        s.zzacg = s.zzaam & s.zzaee;
        s.zzacg = s.zzace ^ s.zzacg;
        s.zzacg = s.zzzw & ~s.zzacg;
        s.zzabp = s.zzaam & ~s.zzabp;
        s.zzabp = s.zzabu ^ s.zzabp;
        s.zzacn = s.zzaam & ~s.zzaee;
        s.zzacs = s.zzaam & ~s.zzacs;
        s.zzacs = s.zzza ^ s.zzacs;
        s.zzacs = s.zzzw | s.zzacs;
        s.zzacs = s.zzaau ^ s.zzacs;
        s.zzacs = s.zzacs & ~s.zzaae;
        s.zzaby = s.zzaam & s.zzza;
        s.zzaby = s.zzadk ^ s.zzaby;
        s.zzacd = s.zzzw & ~s.zzaby;
        s.zzaby = s.zzzw & s.zzaby;
        s.zzace = s.zzace ^ s.zzaam;
        s.zzaby = s.zzace ^ s.zzaby;
        s.zzabx = s.zzace & ~s.zzzw;
        s.zzacz = s.zzzw | s.zzace;
        s.zzacz = s.zzabj ^ s.zzacz;
        s.zzabj = s.zzaam & s.zzadk;
        s.zzafb = s.zzabj & ~s.zzzw;
        s.zzafb = s.zzacn ^ s.zzafb;
        s.zzafb = s.zzabc | s.zzafb;
        s.zzabj = s.zzabj & ~s.zzzw;
        s.zzabj = s.zzaau ^ s.zzabj;
        s.zzabj = s.zzabj & ~s.zzaae;
        s.zzadk = s.zzaam & s.zzadk;
        s.zzadk = s.zzabu ^ s.zzadk;
        s.zzabu = s.zzadk & ~s.zzzw;
        s.zzabu = s.zzace ^ s.zzabu;
        s.zzabj = s.zzabu ^ s.zzabj;
        s.zzacp = s.zzadk ^ s.zzacp;
        s.zzacr = s.zzacp ^ s.zzacr;
        s.zzafb = s.zzacr ^ s.zzafb;
        // zzzp is folded. It is split against zzaaf into AND and AND-NOT forms; zzafb and zzacp
        // get the same AND-NOT value but are used differently later.
        s.zzzp = s.zzafb ^ s.zzzp;
        s.zzafb = s.zzaaf & ~s.zzzp;
        s.zzacr = s.zzaaf & s.zzzp;
        s.zzacp = s.zzaaf & ~s.zzzp;
        s.zzacg = s.zzadk ^ s.zzacg;
        s.zzacg = s.zzaae | s.zzacg;
        s.zzacg = s.zzaby ^ s.zzacg;
        s.zzaby = s.zzaam & s.zzaau;
        s.zzaby = s.zzza ^ s.zzaby;
        s.zzadb = s.zzaby ^ s.zzadb;
        s.zzacs = s.zzadb ^ s.zzacs;
        s.zzadb = s.zzaee ^ s.zzaam;
        s.zzacd = s.zzadb ^ s.zzacd;
        s.zzacd = s.zzacd & ~s.zzaae;
        s.zzacd = s.zzaeb ^ s.zzacd;
        s.zzacd = s.zzacd | s.zzabc;
        s.zzacd = s.zzabj ^ s.zzacd;
        // The XOR with zzaaz stays in zzacd and is not folded into zzaaz. No later line in this
        // method reads zzacd.
        s.zzacd = s.zzacd ^ s.zzaaz;
        s.zzadh = s.zzadb ^ s.zzadh;
        s.zzadh = s.zzadh | s.zzaae;
        s.zzadh = s.zzacz ^ s.zzadh;
        s.zzadh = s.zzadh & ~s.zzabc;
        s.zzadh = s.zzacg ^ s.zzadh;
        // zzzb is folded. Earlier lines read its entry value; the reads in the zzaah block use
        // this one.
        s.zzzb = s.zzadh ^ s.zzzb;
        s.zzadh = s.zzaam & ~s.zzza;
        s.zzadh = s.zzaee ^ s.zzadh;
        s.zzabx = s.zzadh ^ s.zzabx;
        s.zzabx = s.zzabx | s.zzaae;
        s.zzabx = s.zzabp ^ s.zzabx;
        s.zzabx = s.zzabx | s.zzabc;
        s.zzabx = s.zzacs ^ s.zzabx;
        // zzaap is folded. Its entry value was read only in the zzabf block, where it masked or
        // ORed the zzacf, zzacu, zzacl and zzadr mixes.
        s.zzaap = s.zzabx ^ s.zzaap;
        s.zzadm = s.zzaad & ~s.zzadm;
        s.zzadm = s.zzado ^ s.zzadm;
        // zzaaq is folded. It is read next in the final stretch, where it masks the zzaek, zzabh,
        // zzabp and zzacc mixes.
        s.zzaaq = s.zzadm ^ s.zzaaq;
        s.zzadu = s.zzaed ^ s.zzadu;
        // zzaar is folded. zzadu is reused as scratch from the next line, after its older value
        // was XORed into zzaed on the line above.
        s.zzaar = s.zzadu ^ s.zzaar;
        s.zzadu = s.zzaaj ^ s.zzaar;
        s.zzaed = s.zzaab & s.zzadu;
        s.zzaed = s.zzyx & s.zzaed;
        s.zzaed = s.zzach ^ s.zzaed;
        s.zzadm = s.zzaab & s.zzadu;
        s.zzado = s.zzadu ^ s.zzaab;
        // zzabh takes its folded value here and is read in the zzabp chain before zzzo. Later it
        // is overwritten as scratch in the final stretch.
        s.zzabh = s.zzado ^ s.zzabh;
        s.zzado = s.zzyx & ~s.zzado;
        s.zzado = s.zzaco ^ s.zzado;
        s.zzado = s.zzado & ~s.zzzt;
        s.zzado = s.zzaar ^ s.zzado;
        s.zzado = s.zzado & ~s.zzaaz;
        s.zzadp = s.zzaar ^ s.zzadp;
        s.zzabx = s.zzyx & ~s.zzadp;
        s.zzabx = s.zzach ^ s.zzabx;
        s.zzabx = s.zzabx & ~s.zzzt;
        s.zzadp = s.zzyx & s.zzadp;
        s.zzach = s.zzaab & ~s.zzaar;
        s.zzacs = s.zzaaj | s.zzaar;
        s.zzabp = s.zzaab & ~s.zzacs;
        s.zzabp = s.zzaar ^ s.zzabp;
        s.zzach = s.zzacs ^ s.zzach;
        s.zzach = s.zzyx & ~s.zzach;
        s.zzacs = s.zzaab & ~s.zzacs;
        s.zzacs = s.zzadu ^ s.zzacs;
        s.zzacs = s.zzacs & ~s.zzyx;
        s.zzadh = s.zzaar & ~s.zzaaj;
        s.zzaee = s.zzaar & ~s.zzadh;
        s.zzacg = s.zzaab & ~s.zzadh;
        s.zzacg = s.zzaaj ^ s.zzacg;
        s.zzacg = s.zzyx & ~s.zzacg;
        s.zzacg = s.zzabp ^ s.zzacg;
        s.zzacg = s.zzacg & ~s.zzzt;
        s.zzabp = s.zzaab & s.zzadh;
        s.zzabp = s.zzadh ^ s.zzabp;
        s.zzadp = s.zzabp ^ s.zzadp;
        s.zzadp = s.zzzt | s.zzadp;
        s.zzacv = s.zzadh ^ s.zzacv;
        s.zzach = s.zzacv ^ s.zzach;
        s.zzach = s.zzach & ~s.zzzt;
        s.zzach = s.zzaed ^ s.zzach;
        s.zzach = s.zzach & ~s.zzaaz;
        s.zzadh = s.zzaab & ~s.zzadh;
        s.zzadh = s.zzadu ^ s.zzadh;
        s.zzadu = s.zzyx & ~s.zzadh;
        s.zzadu = s.zzaco ^ s.zzadu;
        s.zzadu = s.zzzt & ~s.zzadu;
        s.zzadh = s.zzyx & s.zzadh;
        s.zzaco = s.zzaaj & ~s.zzaar;
        s.zzaed = s.zzyx & s.zzaco;
        s.zzaed = s.zzaco ^ s.zzaed;
        s.zzaed = s.zzaed & ~s.zzzt;
        s.zzacv = s.zzaar | s.zzaco;
        s.zzabp = s.zzaab & s.zzacv;
        s.zzabp = s.zzaco ^ s.zzabp;
        s.zzabp = s.zzabp & ~s.zzyx;
        s.zzabp = s.zzzt | s.zzabp;
        s.zzabp = s.zzabh ^ s.zzabp;
        s.zzach = s.zzabp ^ s.zzach;
        // zzzo is folded. Several pending masks are each combined with zzzo and then zzzg, giving
        // the new values of zzaan, zzzt, zzaal and zzaah.
        s.zzzo = s.zzach ^ s.zzzo;
        s.zzaea = s.zzaea & ~s.zzzo;
        s.zzaea = s.zzabq ^ s.zzaea;
        s.zzaci = s.zzaea ^ s.zzaci;
        s.zzaan = s.zzaci ^ s.zzaan;
        s.zzaec = s.zzzo | s.zzaec;
        s.zzaec = s.zzadx ^ s.zzaec;
        s.zzacj = s.zzacj & ~s.zzzo;
        s.zzacj = s.zzada ^ s.zzacj;
        s.zzaca = s.zzzo | s.zzaca;
        s.zzaca = s.zzabn ^ s.zzaca;
        s.zzadz = s.zzadz & ~s.zzzo;
        s.zzadz = s.zzaez ^ s.zzadz;
        s.zzadz = s.zzzg | s.zzadz;
        s.zzadz = s.zzaec ^ s.zzadz;
        // zzzt is folded. All earlier zzzt reads in the zzaar block used its entry value.
        s.zzzt = s.zzadz ^ s.zzzt;
        s.zzafa = s.zzzo | s.zzafa;
        s.zzafa = s.zzaex ^ s.zzafa;
        s.zzafa = s.zzafa & ~s.zzzg;
        s.zzafa = s.zzaca ^ s.zzafa;
        s.zzaal = s.zzafa ^ s.zzaal;
        s.zzadc = s.zzzo | s.zzadc;
        s.zzadc = s.zzaey ^ s.zzadc;
        s.zzadc = s.zzadc & ~s.zzzg;
        s.zzadc = s.zzacj ^ s.zzadc;
        // zzaah is folded. zzadc, zzacj and zzaey all start from zzzb & zzaah using the zzzb
        // folded above.
        s.zzaah = s.zzadc ^ s.zzaah;
        s.zzadc = s.zzzb & s.zzaah;
        s.zzacj = s.zzzb & s.zzaah;
        s.zzaey = s.zzzb & s.zzaah;
        s.zzaey = s.zzaah ^ s.zzaey;
        s.zzafa = s.zzzj | s.zzaah;
        s.zzaca = s.zzaah ^ s.zzzb;
        s.zzaca = s.zzaca ^ s.zzzj;
        s.zzaex = s.zzaab & s.zzacv;
        s.zzaex = s.zzaaj ^ s.zzaex;
        s.zzacs = s.zzaex ^ s.zzacs;
        s.zzadp = s.zzacs ^ s.zzadp;
        s.zzadh = s.zzaex ^ s.zzadh;
        s.zzacg = s.zzadh ^ s.zzacg;
        s.zzadu = s.zzadh ^ s.zzadu;
        s.zzado = s.zzadu ^ s.zzado;
        // zzzk is folded, and the pending zzae values built after the zzaai fold are now combined
        // with it. The zzzi read on the next line is the scratch value from that block, not the
        // entry value.
        s.zzzk = s.zzado ^ s.zzzk;
        s.zzzi = s.zzzk & s.zzzi;
        s.zzzi = s.zzaei ^ s.zzzi;
        s.zzzi = s.zzzs & ~s.zzzi;
        s.zzact = s.zzact | s.zzzk;
        s.zzact = s.zzaeu ^ s.zzact;
        s.zzaei = s.zzaai | s.zzzk;
        s.zzaei = s.zzaeu ^ s.zzaei;
        s.zzaei = s.zzzs & ~s.zzaei;
        s.zzaei = s.zzact ^ s.zzaei;
        s.zzaei = s.zzaaa & s.zzaei;
        s.zzact = s.zzzk & ~s.zzacu;
        s.zzact = s.zzaer ^ s.zzact;
        s.zzael = s.zzact ^ s.zzael;
        s.zzael = s.zzaaa & s.zzael;
        s.zzact = s.zzzk & ~s.zzabk;
        s.zzact = s.zzadd ^ s.zzact;
        s.zzabk = s.zzzk & s.zzabk;
        s.zzabk = s.zzabe ^ s.zzabk;
        s.zzabk = s.zzzs & s.zzabk;
        s.zzabk = s.zzact ^ s.zzabk;
        s.zzacu = s.zzzk & s.zzacu;
        s.zzacu = s.zzaeo ^ s.zzacu;
        s.zzaes = s.zzacu ^ s.zzaes;
        s.zzael = s.zzaes ^ s.zzael;
        // zzzx is folded. The lines that follow form its combinations with zzzp and zzaaf.
        s.zzzx = s.zzael ^ s.zzzx;
        s.zzael = s.zzzx | s.zzzp;
        s.zzaes = s.zzaaf & ~s.zzael;
        s.zzacu = s.zzaaf & ~s.zzael;
        s.zzacu = s.zzzp ^ s.zzacu;
        s.zzaeo = s.zzaaf & ~s.zzzx;
        s.zzact = s.zzaaf & ~s.zzzx;
        s.zzadd = s.zzzx & ~s.zzaan;
        s.zzaer = s.zzaaf & s.zzzx;
        s.zzado = s.zzzx & s.zzzp;
        s.zzafb = s.zzado ^ s.zzafb;
        s.zzado = s.zzaaf & ~s.zzzx;
        s.zzado = s.zzzx ^ s.zzado;
        s.zzadu = s.zzado & ~s.zzaan;
        s.zzadh = s.zzzp & ~s.zzzx;
        s.zzaex = s.zzaaf & ~s.zzadh;
        s.zzaex = s.zzael ^ s.zzaex;
        s.zzael = s.zzadh ^ s.zzaaf;
        s.zzadh = s.zzzp & ~s.zzadh;
        s.zzadh = s.zzaaf & ~s.zzadh;
        s.zzacs = s.zzzx ^ s.zzzp;
        s.zzacr = s.zzacs ^ s.zzacr;
        s.zzadh = s.zzacs ^ s.zzadh;
        s.zzacs = s.zzaaf & ~s.zzacs;
        s.zzacs = s.zzzp ^ s.zzacs;
        s.zzadz = s.zzzx & ~s.zzzp;
        s.zzaec = s.zzaaf & s.zzadz;
        s.zzaec = s.zzzx ^ s.zzaec;
        s.zzaez = s.zzzp | s.zzadz;
        s.zzaes = s.zzaez ^ s.zzaes;
        s.zzadz = s.zzaaf & s.zzadz;
        s.zzadz = s.zzzp ^ s.zzadz;
        s.zzacp = s.zzzx ^ s.zzacp;
        s.zzaeu = s.zzzk & ~s.zzaeu;
        s.zzaet = s.zzaeu ^ s.zzaet;
        s.zzaet = s.zzaaa & ~s.zzaet;
        s.zzaet = s.zzabk ^ s.zzaet;
        // zzaab is folded with the zzaet mix. Its entry value was read in the zzaar block above.
        s.zzaab = s.zzaet ^ s.zzaab;
        s.zzaem = s.zzzk & ~s.zzaem;
        s.zzaem = s.zzaew ^ s.zzaem;
        s.zzaeq = s.zzaem ^ s.zzaeq;
        s.zzaen = s.zzzk & ~s.zzaen;
        s.zzaen = s.zzaev ^ s.zzaen;
        s.zzzi = s.zzaen ^ s.zzzi;
        s.zzaei = s.zzzi ^ s.zzaei;
        // zzaax is folded, and the next line masks it with the zzyv set after the zzaba block.
        s.zzaax = s.zzaei ^ s.zzaax;
        s.zzaei = s.zzaax & ~s.zzyv;
        s.zzacq = s.zzzk & s.zzacq;
        s.zzacq = s.zzaep ^ s.zzacq;
        s.zzacx = s.zzacq ^ s.zzacx;
        s.zzacx = s.zzaaa & ~s.zzacx;
        s.zzacx = s.zzaeq ^ s.zzacx;
        // zzaat is folded. Its only input here is the zzacx mix built from zzacq, zzaaa and zzaeq.
        s.zzaat = s.zzacx ^ s.zzaat;
        s.zzadm = s.zzacv ^ s.zzadm;
        s.zzadm = s.zzyx & s.zzadm;
        s.zzadm = s.zzaee ^ s.zzadm;
        s.zzaed = s.zzadm ^ s.zzaed;
        s.zzaed = s.zzaaz | s.zzaed;
        s.zzaed = s.zzacg ^ s.zzaed;
        // zzyw is folded. Everything below combines this new zzyw with zzze, zzzm, zzzu, zzaai,
        // zzaay, zzabg, zzaaq and zzaac.
        s.zzyw = s.zzaed ^ s.zzyw;
        s.zzaed = s.zzaay & ~s.zzyw;
        s.zzacg = s.zzaed ^ s.zzaai;
        s.zzadm = s.zzaed & ~s.zzaai;
        // XOR of the folded zzze and zzyw. The next lines derive the zzaeq, zzadr, zzacq and zzaep
        // masks from it, each with zzzm or zzzu.
        s.zzacx = s.zzze ^ s.zzyw;
        s.zzaeq = s.zzzm | s.zzacx;
        s.zzadr = s.zzacx ^ s.zzadr;
        s.zzadr = s.zzzu & s.zzadr;
        s.zzacq = s.zzacx & ~s.zzzm;
        s.zzacq = s.zzacx ^ s.zzacq;
        s.zzacm = s.zzacq ^ s.zzacm;
        s.zzacm = s.zzabg & ~s.zzacm;
        s.zzacq = s.zzacq & s.zzzu;
        s.zzaep = s.zzacx ^ s.zzzm;
        s.zzadl = s.zzyw ^ s.zzadl;
        s.zzacc = s.zzadl ^ s.zzacc;
        s.zzadl = s.zzze & s.zzyw;
        s.zzacq = s.zzadl ^ s.zzacq;
        s.zzacq = s.zzabg & s.zzacq;
        s.zzzi = s.zzadl ^ s.zzzm;
        s.zzzi = s.zzzu | s.zzzi;
        s.zzadn = s.zzadl ^ s.zzadn;
        s.zzaen = s.zzadn & ~s.zzzu;
        s.zzaen = s.zzaen & s.zzabg;
        s.zzadn = s.zzzu & ~s.zzadn;
        s.zzaev = s.zzyw & ~s.zzadl;
        s.zzaem = s.zzadl & ~s.zzzm;
        s.zzaem = s.zzze ^ s.zzaem;
        s.zzaew = s.zzaai | s.zzyw;
        s.zzaew = s.zzaed ^ s.zzaew;
        s.zzaew = s.zzabg & ~s.zzaew;
        s.zzaet = s.zzyw | s.zzaay;
        s.zzabk = s.zzaai | s.zzaet;
        s.zzabk = s.zzaay ^ s.zzabk;
        s.zzaeu = s.zzaet & ~s.zzaai;
        s.zzaeu = s.zzaed ^ s.zzaeu;
        s.zzadm = s.zzaet ^ s.zzadm;
        s.zzaed = s.zzaet & ~s.zzaai;
        s.zzaez = s.zzaet & ~s.zzaay;
        s.zzabn = s.zzabg | s.zzaez;
        s.zzada = s.zzaai | s.zzaez;
        s.zzada = s.zzabg & ~s.zzada;
        s.zzadx = s.zzyw & ~s.zzaai;
        s.zzada = s.zzadx ^ s.zzada;
        s.zzaci = s.zzyw & ~s.zzaay;
        s.zzaea = s.zzaci & ~s.zzaai;
        s.zzaea = s.zzaez ^ s.zzaea;
        s.zzabq = s.zzabg | s.zzaea;
        s.zzaek = s.zzaea ^ s.zzaek;
        s.zzaek = s.zzaek & ~s.zzaaq;
        s.zzaea = s.zzaci & ~s.zzaai;
        s.zzach = s.zzzm | s.zzyw;
        s.zzabp = s.zzaai | s.zzyw;
        s.zzabh = s.zzabp & ~s.zzabg;
        s.zzabh = s.zzadx ^ s.zzabh;
        s.zzabh = s.zzaaq | s.zzabh;
        s.zzabp = s.zzabg | s.zzabp;
        s.zzabp = s.zzadm ^ s.zzabp;
        s.zzabp = s.zzaaq | s.zzabp;
        s.zzabp = s.zzacc ^ s.zzabp;
        s.zzacc = s.zzyw & ~s.zzze;
        s.zzaeq = s.zzacc ^ s.zzaeq;
        s.zzaeq = s.zzzu & ~s.zzaeq;
        s.zzadm = s.zzyw & ~s.zzzm;
        s.zzadm = s.zzacc ^ s.zzadm;
        s.zzadm = s.zzadm & s.zzzu;
        s.zzadm = s.zzadl ^ s.zzadm;
        s.zzacq = s.zzadm ^ s.zzacq;
        s.zzacq = s.zzaac & ~s.zzacq;
        s.zzacc = s.zzyw & ~s.zzaai;
        s.zzacc = s.zzaez ^ s.zzacc;
        s.zzacc = s.zzabg | s.zzacc;
        s.zzacc = s.zzabk ^ s.zzacc;
        s.zzacc = s.zzacc & ~s.zzaaq;
        s.zzabk = s.zzzm | s.zzyw;
        s.zzaez = s.zzzm | s.zzyw;
        s.zzaez = s.zzacx ^ s.zzaez;
        s.zzaeq = s.zzaez ^ s.zzaeq;
        s.zzaeq = s.zzaeq & ~s.zzabg;
        s.zzaeq = s.zzadm ^ s.zzaeq;
        s.zzaeq = s.zzaac & ~s.zzaeq;
        s.zzzi = s.zzaez ^ s.zzzi;
        // zzzi, scratch since the zzaad fold, takes one more XOR with zzabg. Its value is left in
        // the state.
        s.zzzi = s.zzzi ^ s.zzabg;
        s.zzaez = s.zzyw & ~s.zzzm;
        s.zzadm = s.zzze | s.zzyw;
        s.zzach = s.zzadm ^ s.zzach;
        s.zzach = s.zzach & ~s.zzzu;
        s.zzach = s.zzadl ^ s.zzach;
        s.zzach = s.zzabg & ~s.zzach;
        // zzadm was just set to zzze | zzyw, so this equals zzze & ~zzyw. Per bit: zzze=1 and
        // zzyw=0 gives 1; zzyw=1 gives 0 whatever zzze is.
        s.zzadl = s.zzadm & ~s.zzyw;
    }
}
