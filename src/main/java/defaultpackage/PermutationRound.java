/*
 * Advances a shared zzbx object by one round of in-place bitwise mixing. PermutationRound holds
 * the zzbx it was built with, and each transform call rewrites many of that object's fields using
 * only XOR, AND, OR and AND-NOT of other fields. Steps in the same call depend on earlier writes,
 * and later calls depend on the values left behind. The byte arrays of the BlockTransform method
 * play no part, so the zzbx is the round's only input and output. Running transform twice on the
 * same zzbx gives different results, so callers that share one zzbx must order their calls.
 */
package defaultpackage;

import com.google.android.gms.internal.zzbx;

/**
 * Satisfies BlockTransform by changing the held zzbx instead of the block arrays. An instance
 * keeps the same zzbx for its whole life, so every call on it works on one object.
 */
public final class PermutationRound implements BlockTransform {

    /**
     * The object whose fields transform reads and overwrites. It is held by reference, so any
     * other holder of the same zzbx sees each change. The constructor is the only place that
     * assigns it.
     */
    private zzbx state;

    /**
     * Stores the given zzbx without any check. A null argument is accepted here and fails only
     * later, with a NullPointerException on the first field access in transform.
     */
    private PermutationRound(zzbx state) {
        this.state = state;
    }

    /**
     * Forwards to the private constructor. The marker argument is never read or stored, so it
     * serves only to select this signature and may be null.
     */
    public PermutationRound(zzbx state, ConstructorMarker marker) {
        this(state);
    }

    // Runs a fixed sequence of bitwise mixing steps over the shared state fields; the arrays are not read.
    @Override
    public final void transform(byte[] input, byte[] output) {
        // zzaca starts as a scratch value: the XOR of zzaby and the incoming zzaca, masked by
        // zzafd, then XORed with zzaef. Its only reader is the zzaaa update that follows, after
        // which zzaca is reassigned.
        state.zzaca = state.zzaby ^ state.zzaca;
        // AND-NOT keeps the bits of zzafd where the scratch value is 0. For zzafd 1100 and a
        // scratch value of 1010, the result is 0100.
        state.zzaca = state.zzafd & ~state.zzaca;
        state.zzaca = state.zzaef ^ state.zzaca;
        // zzaaa is updated by XOR with the scratch delta, so XORing the same delta again would
        // restore the old zzaaa. The block that follows derives its masks from this new zzaaa,
        // largely combined with zzabg and zzaai.
        state.zzaaa = state.zzaca ^ state.zzaaa;
        // zzaca takes a new role here as zzzk OR zzaaa. Nothing writes it again until the zzzs
        // stage, where zzafr is XORed into it.
        state.zzaca = state.zzzk | state.zzaaa;
        // zzaef holds zzabg OR zzaaa only until the zzaes and zzafr steps below read it. After
        // that it is overwritten, so those reads must stay ahead of the reassignment.
        state.zzaef = state.zzabg | state.zzaaa;
        // zzaby is the AND of zzaaa and zzabg. Both zzzn and the second zzaef value read it before
        // it is replaced by zzaaa AND zzzk.
        state.zzaby = state.zzaaa & state.zzabg;
        state.zzzn = state.zzaai & state.zzaby;
        // zzaeu holds the bits set in exactly one of zzabg and zzaaa. For 0110 and 0011 it is
        // 0101. zzaes, zzaar, zzaez and zzacm are all built from it.
        state.zzaeu = state.zzabg ^ state.zzaaa;
        state.zzaes = state.zzaai & ~state.zzaeu;
        state.zzaes = state.zzaef ^ state.zzaes;
        state.zzaar = state.zzaai & state.zzaeu;
        // zzaar is zzaeu XOR (zzaai AND zzaeu), which equals zzaeu AND NOT zzaai. For zzaeu 0101
        // and zzaai 0011, both forms give 0100.
        state.zzaar = state.zzaeu ^ state.zzaar;
        // zzaez has the same masked value that zzaes held two steps earlier. It is kept separately
        // because zzaes has since been XORed with zzaef.
        state.zzaez = state.zzaai & ~state.zzaeu;
        state.zzacm = state.zzaeu ^ state.zzaai;
        // zzabb stays untouched until the zzaay stage, where the bits set in the new zzaay are
        // cleared from it.
        state.zzabb = state.zzaai & ~state.zzaaa;
        state.zzafr = state.zzaai & state.zzaaa;
        // zzafr combines the first zzaef value with zzaai AND zzaaa. It is next read in the zzaay
        // stage, which keeps only the bits of zzaay that are clear in zzafr.
        state.zzafr = state.zzaef ^ state.zzafr;
        state.zzaef = state.zzaai & state.zzaaa;
        // The second zzaef value is zzaby XOR (zzaai AND zzaaa). It lasts until the zzaay stage
        // ANDs it with zzaay.
        state.zzaef = state.zzaby ^ state.zzaef;
        state.zzaby = state.zzaaa & state.zzzk;
        // zzafs holds the bits of zzabg outside zzaaa. zzaft and zzafu read this value before
        // zzafs is reassigned to zzaai AND NOT itself.
        state.zzafs = state.zzabg & ~state.zzaaa;
        state.zzaft = state.zzaai & ~state.zzafs;
        // zzafs is zzabg AND NOT zzaaa, so this OR equals zzabg OR zzaaa. For zzabg 1010 and zzaaa
        // 0110, zzafs is 1000 and zzafu is 1110.
        state.zzafu = state.zzafs | state.zzaaa;
        state.zzafv = state.zzaai & state.zzafu;
        state.zzafv = state.zzafs ^ state.zzafv;
        // zzaem accumulates by XOR onto its incoming value. The zzaay stage reads the result
        // several times before the zzabe stage overwrites zzaem.
        state.zzaem = state.zzafu ^ state.zzaem;
        state.zzafu = state.zzaai & state.zzafu;
        state.zzafu = state.zzaeu ^ state.zzafu;
        // This reassignment must come after the zzaft and zzafu steps above, which need the
        // earlier zzafs. The new value is consumed when zzaay is ORed into it.
        state.zzafs = state.zzaai & ~state.zzafs;
        state.zzaeu = state.zzaai & state.zzaaa;
        state.zzaeu = state.zzabg ^ state.zzaeu;
        state.zzafw = state.zzaai & ~state.zzaaa;
        state.zzafx = state.zzaaa & ~state.zzabg;
        // zzafx is zzaaa AND NOT zzabg, so zzafy becomes zzaaa AND zzabg. For zzaaa 0110 and zzabg
        // 1010, zzafx is 0100 and zzafy is 0010.
        state.zzafy = state.zzaaa & ~state.zzafx;
        state.zzaft = state.zzafy ^ state.zzaft;
        // zzacc accumulates onto its incoming value. It is cleared by zzaaq's bits once zzaaq has
        // been updated.
        state.zzacc = state.zzafy ^ state.zzacc;
        state.zzafy = state.zzaai & ~state.zzafx;
        state.zzafy = state.zzafx ^ state.zzafy;
        state.zzafw = state.zzafx ^ state.zzafw;
        state.zzafz = state.zzaai & ~state.zzafx;
        state.zzafz = state.zzaaa ^ state.zzafz;
        // zzaga stays unchanged until the zzaay stage rebuilds it from this value.
        state.zzaga = state.zzafx ^ state.zzaai;
        // zzzt here still holds what the previous call left. It is rewritten just once in this
        // method, much later, so moving that write above this step would change the result.
        state.zzaek = state.zzzt ^ state.zzaek;
        // A chain of masks in zzagb produces a delta for zzacy. The new zzacy is then XORed into
        // zzaag, which later pairs with zzzc to form several masks.
        state.zzagb = state.zzaek & state.zzaeo;
        state.zzagb = state.zzabf ^ state.zzagb;
        state.zzagb = state.zzaaj & ~state.zzagb;
        state.zzagb = state.zzafj ^ state.zzagb;
        state.zzacy = state.zzagb ^ state.zzacy;
        state.zzaag = state.zzacy ^ state.zzaag;
        // zzadl is built from zzaek, zzaaj and zzabu and is masked by zzaab's incoming value.
        // Together with zzacu it feeds the update of zzacg.
        state.zzadl = state.zzaek ^ state.zzadl;
        state.zzadl = state.zzaaj & ~state.zzadl;
        state.zzadl = state.zzabu ^ state.zzadl;
        state.zzadl = state.zzadl & ~state.zzaab;
        state.zzzu = state.zzaek ^ state.zzzu;
        state.zzacu = state.zzzu ^ state.zzacu;
        state.zzadl = state.zzacu ^ state.zzadl;
        // The new zzacg acts as a selector in the zzaay stage and again in the zzadg stage near
        // the end. There, intermediates are ANDed with it or with its complement.
        state.zzacg = state.zzadl ^ state.zzacg;
        // zzyv keeps only the bits that are clear in the incoming zzadu. zzadu is rewritten later
        // in this call, so this read must stay ahead of that step. Nothing writes zzyv again until
        // the zzaan stage reads it.
        state.zzyv = state.zzyv & ~state.zzadu;
        state.zzafi = state.zzyv ^ state.zzafi;
        state.zzada = state.zzafi ^ state.zzada;
        state.zzada = state.zzabs & ~state.zzada;
        state.zzada = state.zzzl ^ state.zzada;
        // zzaal gets the first of its two XOR updates in this call. The block that follows uses it
        // as a selector, and its second update comes before the zzzv stage reads it.
        state.zzaal = state.zzada ^ state.zzaal;
        // zzada becomes zzaer XOR zzaal. It is held until the zzaff chain XORs it into its result.
        state.zzada = state.zzaer ^ state.zzaal;
        // zzabx keeps the bits of zzaal that are clear in its own incoming value. The result is
        // read once, inside the zzaej chain.
        state.zzabx = state.zzaal & ~state.zzabx;
        state.zzaeg = state.zzaal & state.zzaeg;
        state.zzaeg = state.zzaeq ^ state.zzaeg;
        // zzzv is read here with its incoming value, because zzzv is only updated near the end of
        // the method.
        state.zzaeg = state.zzzv & ~state.zzaeg;
        // The zzaeg step just above read the incoming zzaeq. zzaeq may be overwritten with a new
        // mask only after that read, so the two steps cannot be swapped.
        state.zzaeq = state.zzaal & ~state.zzaad;
        state.zzaeq = state.zzzi ^ state.zzaeq;
        state.zzaeq = state.zzzv & state.zzaeq;
        // zzzi was read a moment ago with its incoming value. It now becomes zzabc XOR (zzaal AND
        // zzaat) for use in the zzadb chain.
        state.zzzi = state.zzaal & state.zzaat;
        state.zzzi = state.zzabc ^ state.zzzi;
        state.zzaej = state.zzaal & state.zzaej;
        state.zzaej = state.zzzv & state.zzaej;
        state.zzaej = state.zzabx ^ state.zzaej;
        // zzadp's incoming value serves as an OR mask here and in the neighbouring chains. zzadp
        // is updated later, and reads after that update see the new value.
        state.zzaej = state.zzadp | state.zzaej;
        state.zzabv = state.zzaal & state.zzabv;
        state.zzabv = state.zzaed ^ state.zzabv;
        state.zzzw = state.zzaal & state.zzzw;
        state.zzzw = state.zzzv & ~state.zzzw;
        state.zzafe = state.zzaal & ~state.zzafe;
        state.zzafe = state.zzaer ^ state.zzafe;
        state.zzafe = state.zzzv & ~state.zzafe;
        state.zzafe = state.zzabv ^ state.zzafe;
        state.zzafe = state.zzadp | state.zzafe;
        state.zzaav = state.zzaal & ~state.zzaav;
        state.zzaav = state.zzaec ^ state.zzaav;
        state.zzaeg = state.zzaav ^ state.zzaeg;
        state.zzafe = state.zzaeg ^ state.zzafe;
        // zzzc gets its XOR update from the accumulated zzafe chain. The next run of steps derives
        // several masks from zzzc and zzaag.
        state.zzzc = state.zzafe ^ state.zzzc;
        // zzaby still holds zzaaa AND zzzk from the first block. The result is the bits of zzzc
        // outside that value.
        state.zzaby = state.zzzc & ~state.zzaby;
        state.zzafe = state.zzzc & ~state.zzaag;
        state.zzaeg = state.zzaag | state.zzzc;
        // (zzaag OR zzzc) AND NOT zzaag equals zzzc AND NOT zzaag, the same value as zzafe. For
        // zzaag 1100 and zzzc 1010, both are 0010.
        state.zzaav = state.zzaeg & ~state.zzaag;
        state.zzaec = state.zzzc & state.zzaag;
        // zzaec holds the bits shared by zzzc and zzaag, and zzabv holds the bits of zzaag outside
        // zzzc. The zzabe stage uses both.
        state.zzabv = state.zzaag & ~state.zzzc;
        state.zzabw = state.zzaal & state.zzabw;
        state.zzabw = state.zzacx ^ state.zzabw;
        state.zzaeq = state.zzabw ^ state.zzaeq;
        state.zzaeq = state.zzadp | state.zzaeq;
        state.zzadb = state.zzaal & ~state.zzadb;
        state.zzadb = state.zzadh ^ state.zzadb;
        state.zzadb = state.zzzv & state.zzadb;
        state.zzadb = state.zzzi ^ state.zzadb;
        state.zzaeq = state.zzadb ^ state.zzaeq;
        // zzaaq is updated by XOR. In the zzaay stage it selects which intermediates are kept.
        state.zzaaq = state.zzaeq ^ state.zzaaq;
        // zzacc, accumulated in the first block, now keeps only the bits of the new zzaaq that are
        // clear in it.
        state.zzacc = state.zzaaq & ~state.zzacc;
        state.zzaff = state.zzaal & state.zzaff;
        state.zzaff = state.zzaae ^ state.zzaff;
        state.zzaff = state.zzzv & state.zzaff;
        state.zzaff = state.zzada ^ state.zzaff;
        state.zzaeh = state.zzaal & ~state.zzaeh;
        state.zzaeh = state.zzadj ^ state.zzaeh;
        state.zzabq = state.zzaal & ~state.zzabq;
        state.zzabq = state.zzabm ^ state.zzabq;
        state.zzabq = state.zzzv & ~state.zzabq;
        state.zzabq = state.zzaeh ^ state.zzabq;
        state.zzabq = state.zzabq & ~state.zzadp;
        state.zzabq = state.zzaff ^ state.zzabq;
        // zzafa is updated here. It is a frequent OR and AND-NOT operand in the zzadi stage.
        state.zzafa = state.zzabq ^ state.zzafa;
        // zzabq becomes zzafa OR zzadz. Nothing writes it again until the zzadi stage XORs it with
        // zzaem.
        state.zzabq = state.zzafa | state.zzadz;
        // zzyy's incoming value is masked by NOT zzaal and folded, through zzzw and zzaej, into
        // the zzzq update.
        state.zzyy = state.zzyy & ~state.zzaal;
        state.zzyy = state.zzaed ^ state.zzyy;
        state.zzzw = state.zzyy ^ state.zzzw;
        state.zzaej = state.zzzw ^ state.zzaej;
        // zzzq keeps this value until the zzzy block masks it with NOT zzzy.
        state.zzzq = state.zzaej ^ state.zzzq;
        // zzzo drops the bits of the masked zzyv. zzadi is still its incoming value here, because
        // zzadi is only updated in the later zzadi stage.
        state.zzzo = state.zzzo & ~state.zzyv;
        state.zzzo = state.zzadi & ~state.zzzo;
        state.zzzo = state.zzadw ^ state.zzzo;
        state.zzadt = state.zzzo ^ state.zzadt;
        // zzaah is updated from zzadt. It is the main selector for the long block that follows,
        // and a second update near the end of the method changes it again.
        state.zzaah = state.zzadt ^ state.zzaah;
        state.zzadt = state.zzaah & ~state.zzabj;
        state.zzadt = state.zzaam ^ state.zzadt;
        // One value is split by zzaax. zzzo keeps its bits outside zzaax, while zzadt also gains
        // all of zzaax. For 0110 with zzaax 0011, they are 0100 and 0111.
        state.zzzo = state.zzadt & ~state.zzaax;
        state.zzadt = state.zzaax | state.zzadt;
        state.zzadw = state.zzaew ^ state.zzaah;
        state.zzaej = state.zzadw & ~state.zzaax;
        state.zzadc = state.zzadw ^ state.zzadc;
        state.zzzw = state.zzadq ^ state.zzaah;
        state.zzzw = state.zzzw & ~state.zzaax;
        state.zzyy = state.zzaah & state.zzafd;
        state.zzyy = state.zzaam ^ state.zzyy;
        // zzacf ORs zzaah into its incoming value. zzacf is rebuilt from zzaah and zzafd after the
        // zzaep chain has read it.
        state.zzacf = state.zzacf | state.zzaah;
        state.zzacf = state.zzzm ^ state.zzacf;
        state.zzaei = state.zzaah | state.zzaei;
        state.zzaei = state.zzacv ^ state.zzaei;
        state.zzaei = state.zzadx | state.zzaei;
        // zzacv is used first as scratch for the zzacr accumulation. It is then reassigned from
        // zzaah, zzafd and zzaew.
        state.zzacv = state.zzaba ^ state.zzaah;
        state.zzacr = state.zzacv ^ state.zzacr;
        state.zzacv = state.zzaah & ~state.zzafd;
        state.zzacv = state.zzaew ^ state.zzacv;
        state.zzach = state.zzach | state.zzaah;
        state.zzach = state.zzacn ^ state.zzach;
        state.zzzm = state.zzabl | state.zzaah;
        // zzzm is zzadx OR zzabl OR zzaah at this point. It is later XORed with zzyy and masked by
        // zzaaz.
        state.zzzm = state.zzadx | state.zzzm;
        state.zzaed = state.zzaah & state.zzaam;
        state.zzaff = state.zzaed & ~state.zzaax;
        state.zzaeh = state.zzaah & state.zzzz;
        state.zzaeh = state.zzzz ^ state.zzaeh;
        state.zzaej = state.zzaeh ^ state.zzaej;
        state.zzaeh = state.zzaah & ~state.zzaci;
        state.zzaeh = state.zzaam ^ state.zzaeh;
        state.zzzo = state.zzaeh ^ state.zzzo;
        state.zzzo = state.zzabt | state.zzzo;
        state.zzael = state.zzaah & state.zzael;
        state.zzael = state.zzadr ^ state.zzael;
        // This chain clears zzaah from zzady and clears zzadx, and its result is masked by NOT
        // zzaaz. The delta goes into zzadd, which later stages use to gate results.
        state.zzaeh = state.zzady & ~state.zzaah;
        state.zzaeh = state.zzacj ^ state.zzaeh;
        state.zzaeh = state.zzaeh & ~state.zzadx;
        state.zzaeh = state.zzade ^ state.zzaeh;
        state.zzaeh = state.zzaaz & ~state.zzaeh;
        state.zzaeh = state.zzacr ^ state.zzaeh;
        // zzadd changes here. Later it appears as an AND-NOT mask, an AND mask and an OR operand
        // in the zzadi and zzadg stages.
        state.zzadd = state.zzaeh ^ state.zzadd;
        state.zzaeh = state.zzaah & state.zzzz;
        state.zzaeh = state.zzaeh & ~state.zzaax;
        // zzacr is rebuilt from zzaah, zzzz, zzaax, zzabt and zzaap. It accumulates the zzaen and
        // zzzo chains before those are folded into zzze.
        state.zzacr = state.zzaah & ~state.zzzz;
        state.zzacr = state.zzaam ^ state.zzacr;
        state.zzacr = state.zzacr & ~state.zzaax;
        state.zzacr = state.zzacv ^ state.zzacr;
        state.zzacr = state.zzacr & ~state.zzabt;
        state.zzacr = state.zzyy ^ state.zzacr;
        state.zzacr = state.zzaap | state.zzacr;
        state.zzyy = state.zzaah & state.zzadr;
        state.zzzm = state.zzyy ^ state.zzzm;
        state.zzzm = state.zzaaz & state.zzzm;
        state.zzyy = state.zzaah & ~state.zzafd;
        state.zzyy = state.zzaee ^ state.zzyy;
        state.zzacv = state.zzaax | state.zzyy;
        state.zzaeh = state.zzyy ^ state.zzaeh;
        // zzaep ORs zzaah into its incoming value, and the result ends in the zzady chain that
        // updates zzaay.
        state.zzaep = state.zzaep | state.zzaah;
        state.zzaep = state.zzace ^ state.zzaep;
        state.zzaep = state.zzaep & ~state.zzadx;
        state.zzaep = state.zzacf ^ state.zzaep;
        state.zzacf = state.zzaah & state.zzafd;
        state.zzacf = state.zzaee ^ state.zzacf;
        state.zzzw = state.zzacf ^ state.zzzw;
        state.zzzw = state.zzabt | state.zzzw;
        state.zzzw = state.zzaej ^ state.zzzw;
        state.zzzw = state.zzzw | state.zzaap;
        state.zzaej = state.zzaah & state.zzaew;
        state.zzaej = state.zzaee ^ state.zzaej;
        // zzabi's incoming value is ANDed with zzaah and contributes to zzaei before zzabi is
        // reassigned.
        state.zzabi = state.zzaah & state.zzabi;
        state.zzabi = state.zzabn ^ state.zzabi;
        state.zzaei = state.zzabi ^ state.zzaei;
        state.zzabi = state.zzaah & ~state.zzaee;
        state.zzabi = state.zzaew ^ state.zzabi;
        state.zzaen = state.zzabi ^ state.zzaen;
        state.zzaff = state.zzabi ^ state.zzaff;
        state.zzaff = state.zzaff & ~state.zzabt;
        // The zzaba chain gathers zzach, zzaaz and zzaei and ends in the XOR update of zzaau.
        state.zzaba = state.zzaba | state.zzaah;
        state.zzaba = state.zzabn ^ state.zzaba;
        state.zzaba = state.zzadx | state.zzaba;
        state.zzaba = state.zzach ^ state.zzaba;
        state.zzaba = state.zzaaz & state.zzaba;
        state.zzaba = state.zzaei ^ state.zzaba;
        state.zzaau = state.zzaba ^ state.zzaau;
        state.zzaba = state.zzaah & state.zzzz;
        state.zzaba = state.zzaci ^ state.zzaba;
        // zzaci is rebuilt here, gated by zzaax, zzabt and zzaap. It is later XORed with zzadq to
        // update zzadm.
        state.zzaci = state.zzaax & ~state.zzaba;
        state.zzaci = state.zzabi ^ state.zzaci;
        state.zzaci = state.zzaci & ~state.zzabt;
        state.zzaci = state.zzaeh ^ state.zzaci;
        state.zzaci = state.zzaap | state.zzaci;
        state.zzaba = state.zzaax | state.zzaba;
        state.zzaba = state.zzaed ^ state.zzaba;
        state.zzaba = state.zzabt | state.zzaba;
        state.zzaba = state.zzaen ^ state.zzaba;
        state.zzaba = state.zzaba & ~state.zzaap;
        // zzaen collects zzaah masked by NOT zzabj, ORed with zzaax and XORed with zzaej. It then
        // flows through zzzo and zzacr into zzze.
        state.zzaen = state.zzaah & ~state.zzabj;
        state.zzaen = state.zzaax | state.zzaen;
        state.zzaen = state.zzaej ^ state.zzaen;
        state.zzzo = state.zzaen ^ state.zzzo;
        state.zzacr = state.zzzo ^ state.zzacr;
        // zzze gets the accumulated zzacr. zzze is a main operand of the zzadg stage at the end of
        // the method.
        state.zzze = state.zzacr ^ state.zzze;
        // zzacr becomes zzze XOR zzadz. No later step writes it until the zzadg stage reads it.
        state.zzacr = state.zzze ^ state.zzadz;
        state.zzzo = state.zzacr & ~state.zzabg;
        // zzaen and, two steps later, zzaed are both zzadz AND NOT zzze. Each keeps its own copy
        // because the zzadg stage uses them separately.
        state.zzaen = state.zzadz & ~state.zzze;
        // zzaej keeps this value until the zzadg stage XORs it with zzabo.
        state.zzaej = state.zzaen & state.zzabg;
        state.zzaed = state.zzadz & ~state.zzze;
        state.zzaeh = state.zzadz & state.zzze;
        state.zzaeh = state.zzze ^ state.zzaeh;
        state.zzzo = state.zzaeh ^ state.zzzo;
        // zzzo is gated by NOT zzacg and is left unchanged until it is XORed into zzact in the
        // zzadg stage.
        state.zzzo = state.zzacg & ~state.zzzo;
        state.zzady = state.zzaah & ~state.zzady;
        state.zzady = state.zzadr ^ state.zzady;
        state.zzady = state.zzadx | state.zzady;
        state.zzady = state.zzael ^ state.zzady;
        state.zzady = state.zzaaz & ~state.zzady;
        state.zzady = state.zzaep ^ state.zzady;
        // zzaay is updated from the zzady chain. The next block combines it with the masks derived
        // from zzaaa in the first block.
        state.zzaay = state.zzady ^ state.zzaay;
        // This ANDs the second zzaef value from the first block with the new zzaay.
        state.zzaef = state.zzaef & state.zzaay;
        state.zzaef = state.zzaes ^ state.zzaef;
        state.zzaef = state.zzaaq & ~state.zzaef;
        state.zzafs = state.zzaay | state.zzafs;
        state.zzafs = state.zzaes ^ state.zzafs;
        state.zzacc = state.zzafs ^ state.zzacc;
        state.zzabb = state.zzabb & ~state.zzaay;
        state.zzabb = state.zzaem ^ state.zzabb;
        state.zzabb = state.zzaaq & state.zzabb;
        state.zzafs = state.zzaft & state.zzaay;
        state.zzafs = state.zzaez ^ state.zzafs;
        state.zzaef = state.zzafs ^ state.zzaef;
        state.zzaef = state.zzacg & ~state.zzaef;
        state.zzaef = state.zzacc ^ state.zzaef;
        // zzacd is updated by XOR. In the zzzt stage it acts as an AND and AND-NOT mask.
        state.zzacd = state.zzaef ^ state.zzacd;
        state.zzaef = state.zzaay & state.zzaem;
        state.zzaef = state.zzabg ^ state.zzaef;
        // zzaga still holds zzafx XOR zzaai from the first block. The rebuilt zzaga is gated by
        // zzaaq and zzacg.
        state.zzaga = state.zzaay & ~state.zzaga;
        state.zzaga = state.zzzd ^ state.zzaga;
        state.zzaga = state.zzaaq & ~state.zzaga;
        state.zzafx = state.zzafx & state.zzaay;
        state.zzafx = state.zzafv ^ state.zzafx;
        state.zzafx = state.zzaaq & ~state.zzafx;
        state.zzafx = state.zzaef ^ state.zzafx;
        state.zzaef = state.zzafw & state.zzaay;
        state.zzaef = state.zzafy ^ state.zzaef;
        state.zzaef = state.zzaaq & state.zzaef;
        state.zzafy = state.zzaay | state.zzabg;
        state.zzafy = state.zzacm ^ state.zzafy;
        state.zzafv = state.zzaay & ~state.zzacm;
        state.zzafv = state.zzaeu ^ state.zzafv;
        state.zzafv = state.zzaaq & state.zzafv;
        state.zzafv = state.zzafy ^ state.zzafv;
        state.zzafz = state.zzafz & ~state.zzaay;
        state.zzafz = state.zzaem ^ state.zzafz;
        state.zzaft = state.zzaay & ~state.zzaft;
        state.zzaft = state.zzabg ^ state.zzaft;
        state.zzaga = state.zzaft ^ state.zzaga;
        state.zzaga = state.zzacg & ~state.zzaga;
        state.zzaga = state.zzafv ^ state.zzaga;
        // zzaaz is still its incoming value here, because zzaaz is first written in the zzadi
        // stage.
        state.zzaga = state.zzaga ^ state.zzaaz;
        state.zzafr = state.zzaay & ~state.zzafr;
        state.zzafr = state.zzacm ^ state.zzafr;
        state.zzabb = state.zzafr ^ state.zzabb;
        state.zzzn = state.zzzn & state.zzaay;
        state.zzzn = state.zzaar ^ state.zzzn;
        state.zzaef = state.zzzn ^ state.zzaef;
        state.zzaef = state.zzacg & ~state.zzaef;
        state.zzaef = state.zzafx ^ state.zzaef;
        // zzzf gets the combined zzaef result.
        state.zzzf = state.zzaef ^ state.zzzf;
        state.zzafw = state.zzafw & state.zzaay;
        state.zzafw = state.zzafu ^ state.zzafw;
        state.zzafw = state.zzaaq & ~state.zzafw;
        state.zzafw = state.zzafz ^ state.zzafw;
        state.zzafw = state.zzacg & state.zzafw;
        state.zzafw = state.zzabb ^ state.zzafw;
        // zzadp is updated here. The earlier OR masks used its incoming value, and the later steps
        // in the zzaal and zzzv stages see this new value.
        state.zzadp = state.zzafw ^ state.zzadp;
        state.zzacn = state.zzaah & ~state.zzacn;
        state.zzacn = state.zzabl ^ state.zzacn;
        state.zzacn = state.zzacn & ~state.zzadx;
        state.zzabl = state.zzaah & ~state.zzzz;
        state.zzabl = state.zzaee ^ state.zzabl;
        state.zzabl = state.zzabl & state.zzaax;
        state.zzabl = state.zzadw ^ state.zzabl;
        state.zzadw = state.zzaah & ~state.zzafd;
        state.zzadw = state.zzadq ^ state.zzadw;
        state.zzacv = state.zzadw ^ state.zzacv;
        state.zzaff = state.zzacv ^ state.zzaff;
        state.zzaba = state.zzaff ^ state.zzaba;
        // zzadu is updated now, after the zzyv masking near the start that needed its incoming
        // value.
        state.zzadu = state.zzaba ^ state.zzadu;
        state.zzadq = state.zzaah & state.zzadq;
        state.zzadq = state.zzzz ^ state.zzadq;
        state.zzadq = state.zzaax | state.zzadq;
        state.zzadq = state.zzyy ^ state.zzadq;
        state.zzadq = state.zzadq & ~state.zzabt;
        state.zzadq = state.zzabl ^ state.zzadq;
        state.zzaci = state.zzadq ^ state.zzaci;
        // zzadm is updated from zzaci. zzaci and zzadq are then recomputed from the new zzadm.
        state.zzadm = state.zzaci ^ state.zzadm;
        state.zzaci = state.zzadm | state.zzaac;
        state.zzadq = state.zzaet & ~state.zzadm;
        state.zzabj = state.zzaah & ~state.zzabj;
        state.zzabj = state.zzads ^ state.zzabj;
        state.zzadt = state.zzabj ^ state.zzadt;
        state.zzadt = state.zzabt | state.zzadt;
        state.zzadt = state.zzadc ^ state.zzadt;
        state.zzzw = state.zzadt ^ state.zzzw;
        // zzabe gets its XOR update. The run that follows pairs zzabe with zzzc, zzaaa, zzzk and
        // the zzzc/zzaag masks, and the zzzy and zzzs stages consume the results.
        state.zzabe = state.zzzw ^ state.zzabe;
        state.zzzw = state.zzabe & ~state.zzzc;
        state.zzadt = state.zzabe & state.zzzc;
        state.zzadt = state.zzaag ^ state.zzadt;
        state.zzadc = state.zzabe & state.zzaec;
        state.zzabj = state.zzabe & state.zzzc;
        state.zzabj = state.zzaeg ^ state.zzabj;
        state.zzads = state.zzaaa & ~state.zzabe;
        state.zzabl = state.zzabe & ~state.zzzk;
        state.zzyy = state.zzabe & state.zzabv;
        state.zzyy = state.zzaec ^ state.zzyy;
        state.zzaba = state.zzabe & ~state.zzzc;
        state.zzaba = state.zzaec ^ state.zzaba;
        state.zzaff = state.zzabe & ~state.zzaag;
        state.zzaff = state.zzaeg ^ state.zzaff;
        state.zzacv = state.zzaav ^ state.zzabe;
        state.zzadw = state.zzabe | state.zzaaa;
        // zzadw is zzabe OR zzaaa, so zzaee equals zzabe AND NOT zzaaa. For zzabe 1010 and zzaaa
        // 0110, zzadw is 1110 and zzaee is 1000.
        state.zzaee = state.zzadw & ~state.zzaaa;
        state.zzafw = state.zzzk | state.zzadw;
        state.zzabb = state.zzadw & ~state.zzzk;
        state.zzafz = state.zzabe & state.zzaaa;
        // zzafz is zzabe AND zzaaa, so zzafu equals zzaaa AND NOT zzabe. For the same inputs,
        // zzafz is 0010 and zzafu is 0100.
        state.zzafu = state.zzaaa & ~state.zzafz;
        state.zzaef = state.zzafu & ~state.zzzk;
        state.zzafx = state.zzzk | state.zzafu;
        state.zzzn = state.zzaeg ^ state.zzabe;
        state.zzaar = state.zzabe & state.zzzc;
        state.zzafr = state.zzabe ^ state.zzaaa;
        state.zzacm = state.zzabe & ~state.zzaec;
        state.zzacm = state.zzzc ^ state.zzacm;
        state.zzaav = state.zzabe & ~state.zzaav;
        state.zzaav = state.zzaag ^ state.zzaav;
        state.zzafv = state.zzabe & state.zzabv;
        state.zzafv = state.zzzc ^ state.zzafv;
        state.zzaft = state.zzabe & ~state.zzaaa;
        state.zzaft = state.zzaft & ~state.zzzk;
        state.zzaem = state.zzabe & state.zzafe;
        state.zzaem = state.zzaec ^ state.zzaem;
        state.zzafy = state.zzabe & state.zzzc;
        state.zzafy = state.zzaec ^ state.zzafy;
        // zzaec is reassigned only after the zzabe masks that read its earlier value. The new
        // value feeds through zzacn and zzzm into zzzy.
        state.zzaec = state.zzaah & ~state.zzzz;
        state.zzaec = state.zzade ^ state.zzaec;
        state.zzacn = state.zzaec ^ state.zzacn;
        state.zzzm = state.zzacn ^ state.zzzm;
        // zzzy is updated here. In the next block, intermediates are cleared of zzzy bits, and
        // many are also cleared of zzaaw or gated by zzaao.
        state.zzzy = state.zzzm ^ state.zzzy;
        state.zzzm = state.zzzy & ~state.zzzc;
        state.zzzm = state.zzadt ^ state.zzzm;
        state.zzafv = state.zzafv & ~state.zzzy;
        state.zzafv = state.zzzn ^ state.zzafv;
        state.zzzn = state.zzadc & ~state.zzzy;
        state.zzzn = state.zzaag ^ state.zzzn;
        state.zzzn = state.zzzn & ~state.zzaaw;
        state.zzaem = state.zzaem & ~state.zzzy;
        state.zzaem = state.zzaar ^ state.zzaem;
        state.zzaeg = state.zzaeg | state.zzzy;
        state.zzaeg = state.zzabj ^ state.zzaeg;
        state.zzaeg = state.zzaeg & ~state.zzaaw;
        state.zzabj = state.zzafy & ~state.zzzy;
        state.zzabj = state.zzabv ^ state.zzabj;
        state.zzabj = state.zzabj & ~state.zzaaw;
        state.zzabv = state.zzafe & ~state.zzzy;
        state.zzabv = state.zzafy ^ state.zzabv;
        state.zzabv = state.zzabv & ~state.zzaaw;
        state.zzabv = state.zzaem ^ state.zzabv;
        state.zzabv = state.zzaao & ~state.zzabv;
        state.zzaem = state.zzzy & ~state.zzzc;
        state.zzaem = state.zzafe ^ state.zzaem;
        state.zzafe = state.zzyy & ~state.zzzy;
        state.zzafe = state.zzaav ^ state.zzafe;
        state.zzabj = state.zzafe ^ state.zzabj;
        state.zzabj = state.zzaao & ~state.zzabj;
        state.zzafe = state.zzzq & ~state.zzzy;
        state.zzaav = state.zzzy | state.zzacv;
        state.zzaav = state.zzaav & ~state.zzaaw;
        state.zzaff = state.zzaff | state.zzzy;
        state.zzaff = state.zzaba ^ state.zzaff;
        state.zzaff = state.zzaaw | state.zzaff;
        state.zzaff = state.zzzm ^ state.zzaff;
        state.zzabv = state.zzaff ^ state.zzabv;
        // zzyx gets the combined zzabv result from the zzzy block.
        state.zzyx = state.zzabv ^ state.zzyx;
        state.zzabv = state.zzzy & state.zzzw;
        state.zzabv = state.zzabv & ~state.zzaaw;
        state.zzabv = state.zzaem ^ state.zzabv;
        state.zzabv = state.zzaao & ~state.zzabv;
        state.zzaem = state.zzacm & ~state.zzzy;
        state.zzaem = state.zzadt ^ state.zzaem;
        state.zzaav = state.zzaem ^ state.zzaav;
        state.zzabj = state.zzaav ^ state.zzabj;
        // zzaey is updated. The zzaab and zzabt stages use it as an OR and AND-NOT operand.
        state.zzaey = state.zzabj ^ state.zzaey;
        state.zzadc = state.zzzy & ~state.zzadc;
        state.zzadc = state.zzacm ^ state.zzadc;
        state.zzzn = state.zzadc ^ state.zzzn;
        state.zzacv = state.zzzy & ~state.zzacv;
        state.zzacv = state.zzadt ^ state.zzacv;
        state.zzaeg = state.zzacv ^ state.zzaeg;
        state.zzaeg = state.zzaao & ~state.zzaeg;
        state.zzaeg = state.zzzn ^ state.zzaeg;
        // zzyz is updated. The zzaat stage and the final zzzv stage derive masks from it.
        state.zzyz = state.zzaeg ^ state.zzyz;
        state.zzzw = state.zzzy & state.zzzw;
        state.zzzw = state.zzyy ^ state.zzzw;
        state.zzzw = state.zzaaw | state.zzzw;
        state.zzzw = state.zzafv ^ state.zzzw;
        state.zzabv = state.zzzw ^ state.zzabv;
        // zzzr is updated, and six masks of zzaga and zzzr follow. For zzaga 1100 and zzzr 1010:
        // zzabv and zzyy are both 1110, zzzw is 0110, zzafv is 0100, zzaeg is 0010, and zzzn and
        // zzacv are both 1000.
        state.zzzr = state.zzabv ^ state.zzzr;
        state.zzabv = state.zzaga | state.zzzr;
        state.zzzw = state.zzaga ^ state.zzzr;
        state.zzafv = state.zzaga & ~state.zzzr;
        state.zzyy = state.zzafv | state.zzzr;
        state.zzaeg = state.zzzr & ~state.zzaga;
        state.zzzn = state.zzzr & ~state.zzaeg;
        state.zzacv = state.zzzr & state.zzaga;
        // zzyv here is still the value masked near the start of the method, because nothing has
        // written it since.
        state.zzabo = state.zzyv ^ state.zzabo;
        state.zzadf = state.zzabo ^ state.zzadf;
        state.zzadf = state.zzadi & ~state.zzadf;
        state.zzadf = state.zzacl ^ state.zzadf;
        state.zzact = state.zzadf ^ state.zzact;
        // zzaan is updated. The next block combines it mainly with zzadx, zzadn, zzaaz, zzaaf and
        // zzacz, and the zzack step near the end of the method reads this same value.
        state.zzaan = state.zzact ^ state.zzaan;
        state.zzact = state.zzaan & ~state.zzadx;
        state.zzadf = state.zzact & ~state.zzadn;
        // zzadf and zzact both receive zzaan AND NOT zzadx AND NOT zzadn. Each copy is later
        // edited differently.
        state.zzact = state.zzact & ~state.zzadn;
        state.zzacl = state.zzadx | state.zzaan;
        state.zzabo = state.zzadn | state.zzacl;
        // (zzadn OR zzacl) XOR zzacl equals zzadn AND NOT zzacl. For zzadn 1100 and zzacl 1010,
        // both give 0100.
        state.zzabo = state.zzacl ^ state.zzabo;
        state.zzabz = state.zzabo ^ state.zzabz;
        state.zzabz = state.zzaaf | state.zzabz;
        state.zzabo = state.zzacl & ~state.zzadx;
        state.zzabo = state.zzadn | state.zzabo;
        state.zzact = state.zzacl ^ state.zzact;
        state.zzact = state.zzaaz & ~state.zzact;
        state.zzact = state.zzadx ^ state.zzact;
        state.zzafb = state.zzact ^ state.zzafb;
        state.zzafb = state.zzacz | state.zzafb;
        state.zzact = state.zzadx & ~state.zzaan;
        state.zzacq = state.zzact ^ state.zzacq;
        state.zzacq = state.zzaaz & state.zzacq;
        state.zzabz = state.zzacq ^ state.zzabz;
        state.zzabz = state.zzabz & ~state.zzacz;
        state.zzacq = state.zzact & ~state.zzadn;
        state.zzacq = state.zzacq & ~state.zzaaz;
        state.zzacq = state.zzaaf | state.zzacq;
        state.zzact = state.zzact & ~state.zzadn;
        state.zzact = state.zzacl ^ state.zzact;
        state.zzacs = state.zzact ^ state.zzacs;
        state.zzacs = state.zzaaf | state.zzacs;
        state.zzact = state.zzaan ^ state.zzadx;
        // zzyv is reassigned only here, after the zzabo step read the masked value from the start.
        state.zzyv = state.zzadn | state.zzact;
        state.zzyv = state.zzacl ^ state.zzyv;
        state.zzadt = state.zzaaz & ~state.zzyv;
        state.zzadf = state.zzact ^ state.zzadf;
        state.zzadf = state.zzaaz | state.zzadf;
        state.zzadc = state.zzaan & state.zzadx;
        state.zzabp = state.zzadc ^ state.zzabp;
        state.zzabp = state.zzaaf | state.zzabp;
        state.zzacm = state.zzadc & ~state.zzadn;
        state.zzacm = state.zzacl ^ state.zzacm;
        state.zzacm = state.zzaaf | state.zzacm;
        state.zzabj = state.zzadn | state.zzadc;
        // (zzadn OR zzadc) XOR zzadc leaves zzadn AND NOT zzadc. The result is folded into zzafc.
        state.zzabj = state.zzadc ^ state.zzabj;
        state.zzafc = state.zzabj ^ state.zzafc;
        state.zzafc = state.zzaaf | state.zzafc;
        state.zzabj = state.zzadc & state.zzaaz;
        state.zzaav = state.zzadn | state.zzadc;
        state.zzaav = state.zzact ^ state.zzaav;
        state.zzabj = state.zzaav ^ state.zzabj;
        state.zzacq = state.zzabj ^ state.zzacq;
        state.zzabj = state.zzadx & ~state.zzadc;
        state.zzaav = state.zzadn | state.zzabj;
        state.zzaav = state.zzaaz & ~state.zzaav;
        state.zzaem = state.zzadn | state.zzabj;
        state.zzaem = state.zzacl ^ state.zzaem;
        state.zzaav = state.zzaem ^ state.zzaav;
        state.zzacm = state.zzaav ^ state.zzacm;
        state.zzacm = state.zzacm & ~state.zzacz;
        state.zzabo = state.zzabj ^ state.zzabo;
        state.zzaev = state.zzabo ^ state.zzaev;
        state.zzabp = state.zzaev ^ state.zzabp;
        state.zzafb = state.zzabp ^ state.zzafb;
        // zzzs is updated. The next run pairs zzzs with zzabe, zzadw, zzafz, zzzk, zzzc and zzaai.
        state.zzzs = state.zzafb ^ state.zzzs;
        // zzaee is still zzabe AND NOT zzaaa from the zzabe stage.
        state.zzafb = state.zzaee ^ state.zzzs;
        state.zzabp = state.zzzk | state.zzafb;
        state.zzaev = state.zzafb & state.zzzk;
        state.zzaev = state.zzafb ^ state.zzaev;
        state.zzaev = state.zzzc & ~state.zzaev;
        state.zzafb = state.zzzs & ~state.zzafz;
        state.zzafb = state.zzadw ^ state.zzafb;
        state.zzabl = state.zzafb ^ state.zzabl;
        state.zzabl = state.zzzc & ~state.zzabl;
        state.zzabj = state.zzzs & state.zzafr;
        state.zzabj = state.zzadw ^ state.zzabj;
        state.zzabj = state.zzzk | state.zzabj;
        state.zzaav = state.zzzs & ~state.zzadw;
        state.zzaav = state.zzads ^ state.zzaav;
        state.zzabp = state.zzaav ^ state.zzabp;
        state.zzabp = state.zzzc & ~state.zzabp;
        state.zzaav = state.zzzs & state.zzabe;
        state.zzabj = state.zzaav ^ state.zzabj;
        state.zzabp = state.zzabj ^ state.zzabp;
        state.zzabp = state.zzaai & state.zzabp;
        state.zzabj = state.zzzs & ~state.zzafz;
        state.zzabj = state.zzads ^ state.zzabj;
        state.zzaft = state.zzabj ^ state.zzaft;
        state.zzabl = state.zzaft ^ state.zzabl;
        state.zzabl = state.zzaai & state.zzabl;
        state.zzaft = state.zzzs & state.zzabe;
        state.zzaft = state.zzaaa ^ state.zzaft;
        state.zzaef = state.zzaft ^ state.zzaef;
        state.zzaef = state.zzzc & state.zzaef;
        state.zzaft = state.zzzs & ~state.zzadw;
        state.zzaft = state.zzaee ^ state.zzaft;
        state.zzaef = state.zzaft ^ state.zzaef;
        state.zzaef = state.zzaai & ~state.zzaef;
        state.zzafr = state.zzzs & ~state.zzafr;
        state.zzafr = state.zzafz ^ state.zzafr;
        state.zzabb = state.zzafr ^ state.zzabb;
        state.zzafr = state.zzzs & state.zzadw;
        state.zzafr = state.zzafu ^ state.zzafr;
        state.zzafx = state.zzafr ^ state.zzafx;
        state.zzafx = state.zzzc & state.zzafx;
        state.zzaca = state.zzafr ^ state.zzaca;
        // zzaca still holds zzzk OR zzaaa from the first block when zzafr is XORed into it here.
        state.zzaby = state.zzaca ^ state.zzaby;
        state.zzaef = state.zzaby ^ state.zzaef;
        // zzadn is still its incoming value here. It is reassigned from zzaan only later.
        state.zzaef = state.zzaef ^ state.zzadn;
        state.zzaby = state.zzzs & state.zzabe;
        state.zzaby = state.zzabe ^ state.zzaby;
        state.zzaby = state.zzaby & state.zzzk;
        state.zzaby = state.zzzc & ~state.zzaby;
        state.zzaby = state.zzabb ^ state.zzaby;
        state.zzabb = state.zzzs & ~state.zzadw;
        state.zzabb = state.zzadw ^ state.zzabb;
        state.zzafw = state.zzabb ^ state.zzafw;
        state.zzafw = state.zzzc & state.zzafw;
        state.zzafw = state.zzaai & ~state.zzafw;
        state.zzafw = state.zzaby ^ state.zzafw;
        // zzaab is updated. The first three masks that follow all equal zzaab AND NOT zzaey, and
        // later steps modify each copy in its own way.
        state.zzaab = state.zzafw ^ state.zzaab;
        state.zzafw = state.zzaab & ~state.zzaey;
        state.zzaby = state.zzaab & ~state.zzaey;
        state.zzabb = state.zzaab & ~state.zzaey;
        state.zzadw = state.zzaey | state.zzaab;
        // (zzaey OR zzaab) XOR zzaab equals zzaey AND NOT zzaab. zzaca is then reassigned to the
        // plain OR, after the zzaby step above has read its previous value.
        state.zzadw = state.zzaab ^ state.zzadw;
        state.zzaca = state.zzaey | state.zzaab;
        state.zzafr = state.zzzs & ~state.zzabe;
        state.zzafr = state.zzaee ^ state.zzafr;
        state.zzaee = state.zzafr ^ state.zzzk;
        state.zzafx = state.zzaee ^ state.zzafx;
        state.zzabl = state.zzafx ^ state.zzabl;
        // zzaat is updated. The masks of zzaat and zzyz built next wait for the zzaal and zzzv
        // stages.
        state.zzaat = state.zzabl ^ state.zzaat;
        state.zzabl = state.zzyz | state.zzaat;
        state.zzafx = state.zzaat & state.zzyz;
        state.zzaee = state.zzaat ^ state.zzyz;
        state.zzafu = state.zzyz & ~state.zzaat;
        // zzafu is zzyz AND NOT zzaat, so zzafz equals zzyz AND zzaat, the same value as zzafx.
        // For zzyz 1100 and zzaat 1010, zzafu is 0100 and zzafz is 1000.
        state.zzafz = state.zzyz & ~state.zzafu;
        state.zzaft = state.zzaat & ~state.zzyz;
        // zzaft is zzaat AND NOT zzyz, so zzabj equals zzyz OR zzaat. For the same inputs, they
        // are 0010 and 1110.
        state.zzabj = state.zzyz | state.zzaft;
        state.zzafr = state.zzzk | state.zzafr;
        state.zzafr = state.zzafb ^ state.zzafr;
        state.zzaev = state.zzafr ^ state.zzaev;
        state.zzabp = state.zzaev ^ state.zzabp;
        // zzaax is updated. Its earlier reads in the zzaah stage used the incoming value.
        state.zzaax = state.zzabp ^ state.zzaax;
        state.zzabo = state.zzaaz | state.zzabo;
        state.zzabo = state.zzyv ^ state.zzabo;
        state.zzabo = state.zzabo & ~state.zzaaf;
        state.zzadc = state.zzaaz | state.zzadc;
        state.zzafc = state.zzadc ^ state.zzafc;
        state.zzafc = state.zzacz | state.zzafc;
        state.zzafc = state.zzacq ^ state.zzafc;
        // zzadi is updated. The block that follows combines the new zzadi with zzadz, zzzg, zzafa,
        // zzaak and zzadu.
        state.zzadi = state.zzafc ^ state.zzadi;
        state.zzafc = state.zzadi & ~state.zzadz;
        state.zzacq = state.zzafc & ~state.zzzg;
        state.zzacq = state.zzadi ^ state.zzacq;
        state.zzadc = state.zzafa | state.zzacq;
        state.zzadc = state.zzadi ^ state.zzadc;
        state.zzadc = state.zzaak | state.zzadc;
        // zzaaz and zzyv both receive zzafc AND NOT zzafa. zzaaz's earlier reads in this call saw
        // its incoming value.
        state.zzaaz = state.zzafc & ~state.zzafa;
        state.zzyv = state.zzafc & ~state.zzafa;
        // zzaex's incoming value is read once here, before it is reused as scratch in several
        // later steps.
        state.zzaex = state.zzadi & ~state.zzaex;
        state.zzaex = state.zzyw ^ state.zzaex;
        state.zzyw = state.zzadu & state.zzaex;
        state.zzabp = state.zzadi | state.zzabk;
        state.zzabp = state.zzabp & ~state.zzadu;
        state.zzabp = state.zzaex ^ state.zzabp;
        state.zzaex = state.zzadz & ~state.zzadi;
        state.zzaev = state.zzaex & ~state.zzzg;
        state.zzafr = state.zzaev & ~state.zzafa;
        state.zzaev = state.zzafa | state.zzaev;
        state.zzadv = state.zzadi | state.zzadv;
        state.zzadv = state.zzabh ^ state.zzadv;
        state.zzyw = state.zzadv ^ state.zzyw;
        // zzadv becomes zzadz OR zzadi. Four later steps in this block each take their own copy of
        // zzadv AND NOT zzzg.
        state.zzadv = state.zzadz | state.zzadi;
        state.zzafb = state.zzzg | state.zzadv;
        state.zzads = state.zzafa | state.zzadv;
        state.zzads = state.zzadv ^ state.zzads;
        state.zzaav = state.zzadv & ~state.zzzg;
        state.zzaav = state.zzadz ^ state.zzaav;
        state.zzyv = state.zzaav ^ state.zzyv;
        state.zzyv = state.zzaak | state.zzyv;
        state.zzaav = state.zzadv & ~state.zzzg;
        state.zzaem = state.zzadv & ~state.zzzg;
        state.zzacl = state.zzadv & ~state.zzadi;
        state.zzaff = state.zzzg | state.zzacl;
        state.zzaff = state.zzafc ^ state.zzaff;
        state.zzzm = state.zzadv & ~state.zzzg;
        state.zzzm = state.zzafa | state.zzzm;
        state.zzafh = state.zzadi & state.zzafh;
        state.zzafh = state.zzadu & ~state.zzafh;
        state.zzaba = state.zzadz & state.zzadi;
        state.zzafy = state.zzaba & ~state.zzzg;
        state.zzafy = state.zzadi ^ state.zzafy;
        state.zzaar = state.zzafa | state.zzafy;
        state.zzafy = state.zzafy & state.zzafa;
        state.zzafy = state.zzadi ^ state.zzafy;
        state.zzafy = state.zzaak | state.zzafy;
        // zzaba is zzadz AND zzadi, so zzacn equals zzadi AND NOT zzadz. For zzadi 1010 and zzadz
        // 0110, zzaba is 0010 and zzacn is 1000.
        state.zzacn = state.zzadi & ~state.zzaba;
        state.zzaec = state.zzzg | state.zzacn;
        state.zzaec = state.zzadv ^ state.zzaec;
        state.zzaev = state.zzaec ^ state.zzaev;
        state.zzadc = state.zzaev ^ state.zzadc;
        state.zzaem = state.zzacn ^ state.zzaem;
        // zzabq here is still zzafa OR zzadz from the zzafa update. The result is gated by NOT
        // zzaak and by zzadd.
        state.zzabq = state.zzaem ^ state.zzabq;
        state.zzabq = state.zzabq & ~state.zzaak;
        state.zzabq = state.zzads ^ state.zzabq;
        state.zzabq = state.zzadd & ~state.zzabq;
        state.zzafr = state.zzaba ^ state.zzafr;
        state.zzads = state.zzaba & ~state.zzzg;
        state.zzads = state.zzaex ^ state.zzads;
        state.zzaex = state.zzzg | state.zzadi;
        state.zzaex = state.zzadv ^ state.zzaex;
        state.zzaex = state.zzafa & ~state.zzaex;
        state.zzaex = state.zzadi ^ state.zzaex;
        state.zzaex = state.zzaex & ~state.zzaak;
        state.zzzb = state.zzzb & ~state.zzadi;
        state.zzabr = state.zzadi & state.zzabr;
        state.zzabr = state.zzacp ^ state.zzabr;
        state.zzabr = state.zzadu & state.zzabr;
        state.zzabr = state.zzafp ^ state.zzabr;
        state.zzabr = state.zzafa | state.zzabr;
        state.zzabr = state.zzyw ^ state.zzabr;
        // zzaal gets its second XOR update. The steps after it, including the zzzv stage, use this
        // value.
        state.zzaal = state.zzabr ^ state.zzaal;
        state.zzabr = state.zzaal & ~state.zzafz;
        state.zzabr = state.zzaat ^ state.zzabr;
        // zzabr is ORed with the updated zzadp. Nothing writes it again until the final step XORs
        // zzyw into it.
        state.zzabr = state.zzadp | state.zzabr;
        // zzyw keeps the bits of the new zzaal outside zzaft. The final steps XOR zzafq into it.
        state.zzyw = state.zzaal & ~state.zzaft;
        state.zzafp = state.zzadz ^ state.zzadi;
        state.zzacp = state.zzafp & ~state.zzzg;
        state.zzacp = state.zzaba ^ state.zzacp;
        state.zzaar = state.zzacp ^ state.zzaar;
        state.zzafy = state.zzaar ^ state.zzafy;
        state.zzafb = state.zzafp ^ state.zzafb;
        state.zzzm = state.zzafb ^ state.zzzm;
        state.zzyv = state.zzzm ^ state.zzyv;
        state.zzabq = state.zzyv ^ state.zzabq;
        // zzzj is updated, and a set of masks pairs it with zzaga, zzzr and the zzaga/zzzr masks.
        state.zzzj = state.zzabq ^ state.zzzj;
        state.zzabq = state.zzzj & state.zzaga;
        // zzaga XOR (zzzj AND zzaga) equals zzaga AND NOT zzzj. For zzaga 1100 and zzzj 1010, both
        // give 0100.
        state.zzabq = state.zzaga ^ state.zzabq;
        state.zzyv = state.zzabv ^ state.zzzj;
        state.zzzm = state.zzzj & state.zzaga;
        state.zzzm = state.zzzr ^ state.zzzm;
        state.zzafb = state.zzzj & state.zzaeg;
        state.zzaar = state.zzzj & ~state.zzaga;
        state.zzaar = state.zzaga ^ state.zzaar;
        state.zzacp = state.zzzj & state.zzzr;
        state.zzacp = state.zzaeg ^ state.zzacp;
        state.zzaba = state.zzzj & state.zzafv;
        state.zzaba = state.zzyy ^ state.zzaba;
        state.zzyy = state.zzzj & state.zzyy;
        state.zzyy = state.zzacv ^ state.zzyy;
        state.zzadv = state.zzzj & ~state.zzzw;
        state.zzadv = state.zzaeg ^ state.zzadv;
        state.zzaem = state.zzzj & ~state.zzaga;
        state.zzaem = state.zzzr ^ state.zzaem;
        state.zzacn = state.zzzj & ~state.zzaga;
        state.zzacn = state.zzafv ^ state.zzacn;
        state.zzaev = state.zzzj & state.zzzw;
        state.zzaev = state.zzzw ^ state.zzaev;
        state.zzaec = state.zzzj & ~state.zzabv;
        state.zzaec = state.zzacv ^ state.zzaec;
        state.zzacv = state.zzzj & state.zzaga;
        state.zzacv = state.zzafv ^ state.zzacv;
        state.zzafv = state.zzafp & ~state.zzzg;
        state.zzafv = state.zzafc ^ state.zzafv;
        state.zzaaz = state.zzafv ^ state.zzaaz;
        state.zzaaz = state.zzaaz & ~state.zzaak;
        state.zzaaz = state.zzadd & ~state.zzaaz;
        state.zzafv = state.zzafa | state.zzafp;
        state.zzafv = state.zzacq ^ state.zzafv;
        state.zzafv = state.zzafv & ~state.zzaak;
        state.zzafv = state.zzafr ^ state.zzafv;
        state.zzafv = state.zzadd & state.zzafv;
        state.zzafv = state.zzadc ^ state.zzafv;
        // zzacw gets the result of the zzafv chain gated by zzadd.
        state.zzacw = state.zzafv ^ state.zzacw;
        state.zzaav = state.zzafp ^ state.zzaav;
        state.zzaav = state.zzafa | state.zzaav;
        state.zzaav = state.zzaff ^ state.zzaav;
        state.zzaex = state.zzaav ^ state.zzaex;
        state.zzaaz = state.zzaex ^ state.zzaaz;
        // zzaaf is updated from zzaaz. Its earlier OR-mask reads in the zzaan block used its
        // incoming value.
        state.zzaaf = state.zzaaz ^ state.zzaaf;
        state.zzafl = state.zzafl & ~state.zzadi;
        state.zzack = state.zzadi & state.zzack;
        state.zzack = state.zzadu & state.zzack;
        state.zzadk = state.zzadi & ~state.zzadk;
        state.zzadk = state.zzafq ^ state.zzadk;
        state.zzadk = state.zzadu & state.zzadk;
        state.zzadk = state.zzzb ^ state.zzadk;
        state.zzadk = state.zzafa | state.zzadk;
        state.zzafm = state.zzadi & state.zzafm;
        state.zzafm = state.zzaco ^ state.zzafm;
        state.zzafm = state.zzadu & state.zzafm;
        state.zzafm = state.zzafl ^ state.zzafm;
        state.zzafm = state.zzafa | state.zzafm;
        state.zzafm = state.zzabp ^ state.zzafm;
        // zzaah gets its second update. All of its selector uses in this call came before this
        // step.
        state.zzaah = state.zzafm ^ state.zzaah;
        state.zzafm = state.zzafa | state.zzadi;
        state.zzafm = state.zzads ^ state.zzafm;
        state.zzafm = state.zzaak | state.zzafm;
        state.zzafn = state.zzadi & ~state.zzafn;
        state.zzafn = state.zzabd ^ state.zzafn;
        state.zzabd = state.zzzg | state.zzadi;
        state.zzabd = state.zzafa | state.zzabd;
        state.zzabd = state.zzacl ^ state.zzabd;
        state.zzafm = state.zzabd ^ state.zzafm;
        state.zzafm = state.zzadd & ~state.zzafm;
        state.zzafm = state.zzafy ^ state.zzafm;
        // zzabt is updated. The masks that follow combine zzabt, zzaab and zzaey.
        state.zzabt = state.zzafm ^ state.zzabt;
        state.zzafm = state.zzaab | state.zzabt;
        state.zzafy = state.zzaey | state.zzafm;
        // zzafy and zzafm both become zzaey OR zzaab OR zzabt. zzafm is then XORed with zzabt.
        state.zzafm = state.zzaey | state.zzafm;
        state.zzafm = state.zzabt ^ state.zzafm;
        state.zzabd = state.zzabt ^ state.zzaab;
        state.zzacl = state.zzaey | state.zzabd;
        state.zzads = state.zzabd & ~state.zzaey;
        state.zzabp = state.zzabd ^ state.zzaey;
        state.zzafl = state.zzaab & ~state.zzabt;
        state.zzaco = state.zzaab & ~state.zzafl;
        state.zzaco = state.zzaey | state.zzaco;
        // zzafl is zzaab AND NOT zzabt, so zzaco starts as zzaab AND zzabt before it is ORed with
        // zzaey.
        state.zzaco = state.zzafl ^ state.zzaco;
        state.zzafw = state.zzafl ^ state.zzafw;
        state.zzads = state.zzafl ^ state.zzads;
        state.zzzb = state.zzabt & state.zzaab;
        state.zzzb = state.zzzb ^ state.zzaey;
        state.zzafq = state.zzabt & ~state.zzaab;
        state.zzaaz = state.zzaab | state.zzafq;
        state.zzacl = state.zzaaz ^ state.zzacl;
        state.zzaaz = state.zzaaz & ~state.zzaey;
        state.zzaaz = state.zzabt ^ state.zzaaz;
        state.zzaex = state.zzaey | state.zzafq;
        state.zzaex = state.zzabd ^ state.zzaex;
        state.zzabd = state.zzafq & ~state.zzaey;
        state.zzabb = state.zzafq ^ state.zzabb;
        state.zzafk = state.zzadi & ~state.zzafk;
        state.zzafk = state.zzaet ^ state.zzafk;
        state.zzafk = state.zzadu & ~state.zzafk;
        state.zzafk = state.zzafn ^ state.zzafk;
        state.zzadk = state.zzafk ^ state.zzadk;
        // zzzt gets its single update in this method. The next block gates most results by zzacd.
        state.zzzt = state.zzadk ^ state.zzzt;
        state.zzafm = state.zzafm & ~state.zzzt;
        state.zzafm = state.zzabp ^ state.zzafm;
        state.zzadk = state.zzadw & state.zzzt;
        state.zzadk = state.zzaca ^ state.zzadk;
        state.zzadk = state.zzacd & ~state.zzadk;
        state.zzaaz = state.zzzt | state.zzaaz;
        state.zzaby = state.zzzt & ~state.zzaby;
        state.zzaby = state.zzacl ^ state.zzaby;
        state.zzadw = state.zzadw & state.zzzt;
        state.zzadw = state.zzafy ^ state.zzadw;
        state.zzadk = state.zzadw ^ state.zzadk;
        state.zzadw = state.zzafl & ~state.zzzt;
        state.zzadw = state.zzafl ^ state.zzadw;
        state.zzadw = state.zzacd & ~state.zzadw;
        state.zzadw = state.zzaby ^ state.zzadw;
        state.zzaex = state.zzzt & ~state.zzaex;
        state.zzaex = state.zzabp ^ state.zzaex;
        state.zzaca = state.zzzt & ~state.zzaca;
        state.zzaca = state.zzads ^ state.zzaca;
        state.zzaca = state.zzacd & ~state.zzaca;
        state.zzaca = state.zzaaz ^ state.zzaca;
        state.zzafl = state.zzzt & ~state.zzafl;
        state.zzafl = state.zzabt ^ state.zzafl;
        state.zzafl = state.zzacd & ~state.zzafl;
        state.zzafl = state.zzafm ^ state.zzafl;
        // zzaco is combined with the new zzzt and then folded into zzafm.
        state.zzaco = state.zzaco ^ state.zzzt;
        state.zzafm = state.zzzt & ~state.zzzb;
        state.zzafm = state.zzabt ^ state.zzafm;
        state.zzafm = state.zzafm & state.zzacd;
        state.zzafm = state.zzaco ^ state.zzafm;
        state.zzzb = state.zzzt | state.zzzb;
        state.zzzb = state.zzabp ^ state.zzzb;
        state.zzzb = state.zzacd & ~state.zzzb;
        state.zzabp = state.zzaab | state.zzzt;
        state.zzabb = state.zzabb & state.zzzt;
        state.zzabb = state.zzafw ^ state.zzabb;
        state.zzabb = state.zzacd & ~state.zzabb;
        state.zzabb = state.zzaex ^ state.zzabb;
        // zzaex and zzabd both receive zzzt AND NOT zzaab. The zzaaj stage XORs zzadf into zzabd.
        state.zzaex = state.zzzt & ~state.zzaab;
        state.zzabd = state.zzabd & state.zzzt;
        state.zzabd = state.zzaab ^ state.zzabd;
        state.zzzb = state.zzabd ^ state.zzzb;
        state.zzabd = state.zzzt & ~state.zzaab;
        state.zzafo = state.zzadi & state.zzafo;
        state.zzafo = state.zzaeb ^ state.zzafo;
        state.zzack = state.zzafo ^ state.zzack;
        state.zzack = state.zzack & ~state.zzafa;
        state.zzabh = state.zzadi & ~state.zzabh;
        state.zzabh = state.zzafg ^ state.zzabh;
        state.zzafh = state.zzabh ^ state.zzafh;
        state.zzack = state.zzafh ^ state.zzack;
        // zzaan still holds the value from its XOR update in the zzaan block. zzack gets that
        // value folded in.
        state.zzack = state.zzack ^ state.zzaan;
        // zzadn is reassigned only after all of its reads with the incoming value. The chain ends
        // in the update of zzadg.
        state.zzadn = state.zzaan & ~state.zzadn;
        state.zzadn = state.zzact ^ state.zzadn;
        state.zzadf = state.zzadn ^ state.zzadf;
        state.zzabo = state.zzadf ^ state.zzabo;
        state.zzacm = state.zzabo ^ state.zzacm;
        // zzadg is updated. The closing stage combines it with zzze, zzadz, zzabg, zzacg and
        // zzadd.
        state.zzadg = state.zzacm ^ state.zzadg;
        state.zzacm = state.zzze & ~state.zzadg;
        state.zzabo = state.zzadz & state.zzacm;
        state.zzadf = state.zzadg & state.zzze;
        state.zzact = state.zzadz & state.zzadf;
        state.zzact = state.zzacm ^ state.zzact;
        state.zzact = state.zzabg | state.zzact;
        state.zzacm = state.zzze | state.zzadg;
        // This masks zzadz by NOT (zzze OR zzadg) and then keeps only the bits within zzabg.
        state.zzacm = state.zzadz & ~state.zzacm;
        state.zzacm = state.zzacm & state.zzabg;
        // zzacr here is still zzze XOR zzadz, set right after the zzze update.
        state.zzacm = state.zzacr ^ state.zzacm;
        state.zzacr = state.zzadg & ~state.zzze;
        state.zzaan = state.zzadz & state.zzacr;
        state.zzaan = state.zzacr ^ state.zzaan;
        state.zzaan = state.zzaan & state.zzabg;
        state.zzabo = state.zzacr ^ state.zzabo;
        state.zzafh = state.zzabg | state.zzabo;
        state.zzabo = state.zzabo & state.zzabg;
        // zzacr is zzadg AND NOT zzze here, so ORing it with zzze gives zzze OR zzadg.
        state.zzacr = state.zzze | state.zzacr;
        state.zzabh = state.zzadz & state.zzacr;
        state.zzabh = state.zzadf ^ state.zzabh;
        state.zzabo = state.zzabh ^ state.zzabo;
        state.zzacr = state.zzacr ^ state.zzadz;
        state.zzacr = state.zzabg & state.zzacr;
        state.zzacr = state.zzaeh ^ state.zzacr;
        state.zzacr = state.zzacg & ~state.zzacr;
        state.zzaeh = state.zzadg & ~state.zzabg;
        // zzaen is still zzadz AND NOT zzze from the zzze step.
        state.zzaeh = state.zzaen ^ state.zzaeh;
        state.zzaeh = state.zzacg & ~state.zzaeh;
        state.zzaeh = state.zzabo ^ state.zzaeh;
        state.zzaeh = state.zzaeh & ~state.zzadd;
        state.zzabo = state.zzadg ^ state.zzze;
        // zzaej is still that earlier zzaen value ANDed with zzabg.
        state.zzaej = state.zzabo ^ state.zzaej;
        state.zzaej = state.zzacg & state.zzaej;
        state.zzaej = state.zzacm ^ state.zzaej;
        state.zzacm = state.zzadz & ~state.zzabo;
        state.zzacm = state.zzze ^ state.zzacm;
        state.zzaen = state.zzabg | state.zzacm;
        state.zzacm = state.zzabg | state.zzacm;
        state.zzabh = state.zzadz & ~state.zzabo;
        state.zzabh = state.zzadg ^ state.zzabh;
        state.zzacm = state.zzabh ^ state.zzacm;
        state.zzacm = state.zzacg & ~state.zzacm;
        state.zzacm = state.zzafh ^ state.zzacm;
        state.zzacm = state.zzacm & ~state.zzadd;
        state.zzafh = state.zzadz & ~state.zzabo;
        state.zzafh = state.zzabg | state.zzafh;
        state.zzadf = state.zzadz & ~state.zzadg;
        state.zzadf = state.zzabo ^ state.zzadf;
        state.zzadf = state.zzadf ^ state.zzabg;
        // zzaed still holds zzadz AND NOT zzze, and zzadg is now XORed onto it.
        state.zzaed = state.zzadg ^ state.zzaed;
        state.zzact = state.zzaed ^ state.zzact;
        // zzzo is still the zzacg-gated value from the zzze step.
        state.zzzo = state.zzact ^ state.zzzo;
        state.zzacm = state.zzzo ^ state.zzacm;
        // zzzz is updated. Its reads in the zzaah stage saw the incoming value.
        state.zzzz = state.zzacm ^ state.zzzz;
        // zzzm still holds zzzr XOR (zzzj AND zzaga) from the zzzj block. The new zzzz bits are
        // cleared from it.
        state.zzzm = state.zzzm & ~state.zzzz;
        state.zzacm = state.zzacg & state.zzaed;
        state.zzacm = state.zzadf ^ state.zzacm;
        state.zzaeh = state.zzacm ^ state.zzaeh;
        // zzaaj is updated. Its reads near the start of the method used the incoming value.
        state.zzaaj = state.zzaeh ^ state.zzaaj;
        state.zzaeh = state.zzaaj ^ state.zzzt;
        state.zzacm = state.zzaab | state.zzaaj;
        state.zzacm = state.zzaeh ^ state.zzacm;
        state.zzadf = state.zzaaj & ~state.zzzt;
        state.zzzo = state.zzadf & ~state.zzaab;
        // zzzo and zzact both receive zzaaj AND NOT zzzt AND NOT zzaab.
        state.zzact = state.zzadf & ~state.zzaab;
        state.zzafg = state.zzzt | state.zzadf;
        state.zzafo = state.zzafg & ~state.zzaab;
        state.zzaeb = state.zzafg & ~state.zzaab;
        state.zzaeb = state.zzzt ^ state.zzaeb;
        state.zzabd = state.zzadf ^ state.zzabd;
        state.zzafw = state.zzadf & ~state.zzaab;
        state.zzafw = state.zzzt ^ state.zzafw;
        state.zzaco = state.zzaaj | state.zzzt;
        state.zzabp = state.zzaco ^ state.zzabp;
        state.zzaco = state.zzaaj & ~state.zzaab;
        state.zzaaz = state.zzzt & ~state.zzaaj;
        state.zzact = state.zzaaz ^ state.zzact;
        // zzaaz is zzzt AND NOT zzaaj, so zzads equals zzzt AND zzaaj.
        state.zzads = state.zzzt & ~state.zzaaz;
        state.zzafo = state.zzads ^ state.zzafo;
        state.zzaby = state.zzaab | state.zzads;
        state.zzaby = state.zzaaz ^ state.zzaby;
        state.zzafy = state.zzaaz & ~state.zzaab;
        state.zzafy = state.zzafg ^ state.zzafy;
        state.zzafg = state.zzaaz ^ state.zzaab;
        state.zzacl = state.zzaaj & ~state.zzaab;
        // zzaaj XOR (zzaaj AND NOT zzaab) equals zzaaj AND zzaab. For zzaaj 1100 and zzaab 1010,
        // both give 1000.
        state.zzacl = state.zzaaj ^ state.zzacl;
        state.zzafk = state.zzaaj & state.zzzt;
        state.zzafk = state.zzafk & ~state.zzaab;
        state.zzafk = state.zzads ^ state.zzafk;
        state.zzaen = state.zzaed ^ state.zzaen;
        state.zzaen = state.zzacg & state.zzaen;
        state.zzafh = state.zzaed ^ state.zzafh;
        state.zzaen = state.zzafh ^ state.zzaen;
        state.zzaen = state.zzaen | state.zzadd;
        state.zzaen = state.zzaej ^ state.zzaen;
        // zzzh gets the result of the zzaen chain.
        state.zzzh = state.zzaen ^ state.zzzh;
        state.zzaen = state.zzadz & state.zzadg;
        state.zzaen = state.zzabo ^ state.zzaen;
        state.zzabo = state.zzabg & state.zzaen;
        state.zzabo = state.zzaed ^ state.zzabo;
        state.zzacr = state.zzabo ^ state.zzacr;
        state.zzaen = state.zzabg & ~state.zzaen;
        state.zzaen = state.zzabh ^ state.zzaen;
        state.zzaen = state.zzacg & state.zzaen;
        state.zzaen = state.zzaan ^ state.zzaen;
        state.zzaen = state.zzadd | state.zzaen;
        state.zzaen = state.zzacr ^ state.zzaen;
        // zzzv is updated. The final stage pairs it with zzyz, with zzaal after its second update,
        // with the new zzadp and with the zzaat masks.
        state.zzzv = state.zzaen ^ state.zzzv;
        state.zzaen = state.zzzv & state.zzyz;
        state.zzaen = state.zzyz ^ state.zzaen;
        // zzyz XOR (zzzv AND zzyz) is zzyz AND NOT zzzv, so zzaen holds the bits of zzaal outside
        // that value.
        state.zzaen = state.zzaal & ~state.zzaen;
        state.zzacr = state.zzzv & state.zzaft;
        state.zzacr = state.zzyz ^ state.zzacr;
        state.zzaan = state.zzaal & ~state.zzacr;
        // zzaan and zzacr both receive zzaal AND NOT (zzyz XOR (zzzv AND zzaft)).
        state.zzacr = state.zzaal & ~state.zzacr;
        state.zzabh = state.zzyz ^ state.zzzv;
        state.zzabh = state.zzaal & ~state.zzabh;
        state.zzabo = state.zzzv & state.zzaee;
        // zzaee is still zzaat XOR zzyz, so zzabo becomes that value AND NOT zzzv.
        state.zzabo = state.zzaee ^ state.zzabo;
        state.zzaed = state.zzaal & ~state.zzzv;
        state.zzaej = state.zzzv & state.zzyz;
        state.zzaej = state.zzafz ^ state.zzaej;
        state.zzaej = state.zzaal & ~state.zzaej;
        state.zzafh = state.zzzv & ~state.zzaft;
        state.zzafh = state.zzafu ^ state.zzafh;
        state.zzaed = state.zzafh ^ state.zzaed;
        state.zzaen = state.zzafh ^ state.zzaen;
        state.zzaen = state.zzaen & ~state.zzadp;
        state.zzafh = state.zzzv & ~state.zzyz;
        state.zzafh = state.zzafu ^ state.zzafh;
        state.zzafh = state.zzaal & state.zzafh;
        state.zzads = state.zzzv & state.zzafu;
        state.zzads = state.zzafu ^ state.zzads;
        state.zzafn = state.zzzv & ~state.zzafu;
        state.zzafn = state.zzaat ^ state.zzafn;
        state.zzabh = state.zzafn ^ state.zzabh;
        state.zzabh = state.zzabh & ~state.zzadp;
        // zzabl is still zzyz OR zzaat. Here it is inverted against zzzv and cleared of zzaal.
        state.zzabl = state.zzzv & ~state.zzabl;
        state.zzabl = state.zzabl & ~state.zzaal;
        state.zzabl = state.zzadp | state.zzabl;
        state.zzabl = state.zzaed ^ state.zzabl;
        state.zzaed = state.zzzv & state.zzaat;
        state.zzaed = state.zzafz ^ state.zzaed;
        state.zzaed = state.zzaal & ~state.zzaed;
        state.zzafn = state.zzzv & state.zzyz;
        state.zzafn = state.zzaal & ~state.zzafn;
        state.zzafn = state.zzabo ^ state.zzafn;
        state.zzafn = state.zzafn & ~state.zzadp;
        state.zzafq = state.zzzv & ~state.zzafu;
        state.zzafq = state.zzyz ^ state.zzafq;
        // zzyw still holds the new zzaal AND NOT zzaft. zzafq is XORed onto it.
        state.zzyw = state.zzafq ^ state.zzyw;
        // This final write XORs zzyw into zzabr, which was last set as zzadp OR its own earlier
        // chain.
        state.zzabr = state.zzyw ^ state.zzabr;
    }
}
