/*
 * Runs one long, branch-free sequence of AND, OR, XOR and NOT steps over the fields of a single
 * zzbx object, using those fields both as inputs and as scratch space in place of local variables.
 * The constructors only bind the zzbx reference, and transform then reads and rewrites the fields
 * in one fixed order. A recurring pattern builds a term from several fields and XORs it into a
 * field's own previous value; that field then drives the next group of splits. There are no
 * shifts, arithmetic or branches, so each bit of every result depends only on the same bit
 * position of the fields read. Whatever one call leaves in the fields is what the next call on the
 * same zzbx starts from.
 */
package defaultpackage;

import com.google.android.gms.internal.zzbx;

/**
 * Applies one fixed sequence of bitwise steps to the fields of the zzbx it holds. Every step reads
 * and writes that object directly, so all effects land in it and none in the arrays passed to
 * transform.
 */
public final class StateProcessor implements BlockTransform {
	
	/**
	 * This is the only place transform writes to. Each StateProcessor changes whatever zzbx it was
	 * given, so two processors built on the same zzbx change the same fields.
	 */
	private zzbx state;
	
	/**
	 * The state reference is stored as given, with no copy and no null check. A null here is only
	 * noticed when transform first reads a field and throws a NullPointerException.
	 */
	private StateProcessor(zzbx state) {
		// Nothing in the class assigns state again, so each processor stays tied to the one zzbx
		// it was built with for as long as it exists.
		this.state = state;
	}

	/**
	 * The marker argument is never stored or read, so any value, null included, builds the same
	 * processor. Only the state argument affects what transform does.
	 */
	public StateProcessor(zzbx state, AccessMarker marker) {
		// Forwarding to the one-argument constructor means both constructors end with exactly the
		// same field contents.
		this(state);
	}

	// Mixes the shared state with bitwise operations; the byte arrays are not touched.
	@Override
	public final void transform(byte[] input, byte[] output) {
		// Nothing in this method synchronizes on the state. Two threads calling transform on
		// processors that share one zzbx would interleave these read-modify-write steps and leave
		// the fields mixed. The steps are order-dependent throughout: many lines read a field that
		// an earlier line just overwrote, so moving or merging lines changes the result. Since
		// input and output are never read, this method runs the same way on null or empty arrays.
		state.zzaez = state.zzadl ^ state.zzaez;
		// At this point zzaez holds the entry values of zzadl and zzaez XORed together. This step
		// adds zzzu, and the three-way XOR is then folded into zzaen. A few steps later zzaez is
		// overwritten with zzaep XOR zzaai, so from then on only zzaen carries this mix forward.
		state.zzaez = state.zzaez ^ state.zzzu;
		state.zzaen = state.zzaez ^ state.zzaen;
		// zzadm becomes (zzzu AND zzadm) XOR zzaep, using zzaep's entry value; the step after next
		// replaces zzaep with zzyw XOR zzaay. Example: zzzu=0b1100, zzadm=0b1010, zzaep=0b0110
		// gives 1000 XOR 0110 = 1110.
		state.zzadm = state.zzzu & state.zzadm;
		state.zzadm = state.zzaep ^ state.zzadm;
		state.zzaep = state.zzyw ^ state.zzaay;
		state.zzaez = state.zzaep ^ state.zzaai;
		// With the next step, zzadl ends up as zzaai AND NOT zzaep, because XOR with zzaep removes
		// exactly the bits zzaep added to the OR. Example: zzaai=0b1100, zzaep=0b1010: the OR is
		// 1110, and XOR with 1010 leaves 0100.
		state.zzadl = state.zzaai | state.zzaep;
		state.zzadl = state.zzaep ^ state.zzadl;
		state.zzabq = state.zzadl ^ state.zzabq;
		// The OR of zzaai and zzaep is rebuilt because zzadl was just overwritten. Neither input
		// has changed since the OR was first taken, so the value matches the earlier one.
		state.zzadl = state.zzaai | state.zzaep;
		state.zzadl = state.zzadl & ~state.zzabg;
		state.zzadl = state.zzaeu ^ state.zzadl;
		state.zzaek = state.zzadl ^ state.zzaek;
		// zzadl is reused as scratch for a separate chain. The chain reads zzaed's entry value,
		// which is only rewritten further down, and the zzabq that was just updated, which is
		// replaced right after the chain ends.
		state.zzadl = state.zzyw & ~state.zzaai;
		state.zzadl = state.zzaay ^ state.zzadl;
		state.zzadl = state.zzabg | state.zzadl;
		state.zzadl = state.zzaed ^ state.zzadl;
		state.zzadl = state.zzaaq | state.zzadl;
		state.zzadl = state.zzabq ^ state.zzadl;
		// From here zzabq holds a fresh term built from zzyw, zzzm, zzzu, zzaem, zzabg and the new
		// zzadm.
		state.zzabq = state.zzyw ^ state.zzzm;
		state.zzabq = state.zzabq & state.zzzu;
		state.zzabq = state.zzaem ^ state.zzabq;
		state.zzabq = state.zzabg & ~state.zzabq;
		state.zzabq = state.zzadm ^ state.zzabq;
		state.zzacq = state.zzabq ^ state.zzacq;
		// zzacq absorbs the zzabq chain and then zzzv absorbs zzacq, so zzzv now depends on zzzu,
		// zzadm, zzaep, zzyw, zzzm, zzaem and zzabg. Many later steps use zzzv as an input.
		state.zzzv = state.zzacq ^ state.zzzv;
		// Both values use the freshly updated zzzv: zzacq keeps the bits of zzzv outside zzaal,
		// and zzabq takes the union of the two. Example: zzzv=0b0110, zzaal=0b0011 gives 0b0100
		// and 0b0111.
		state.zzacq = state.zzzv & ~state.zzaal;
		state.zzabq = state.zzaal | state.zzzv;
		// zzaem holds zzaay AND zzyw for a long stretch. It is ANDed with zzabg, folded into zzaea
		// and masked by zzaai several times before it is rebuilt from zzaay AND NOT this same
		// product.
		state.zzaem = state.zzaay & state.zzyw;
		state.zzaed = state.zzaem & state.zzabg;
		state.zzaed = state.zzaeg ^ state.zzaed;
		state.zzaed = state.zzaed & ~state.zzaaq;
		state.zzaea = state.zzaem ^ state.zzaea;
		state.zzabn = state.zzaea ^ state.zzabn;
		state.zzabn = state.zzaaq | state.zzabn;
		// zzaep still holds zzyw XOR zzaay, and zzaez still holds that value XOR zzaai, because
		// neither has been reassigned since. This chain builds on those two values and ends by
		// folding into zzacc.
		state.zzaea = state.zzaem & ~state.zzaai;
		state.zzaea = state.zzaep ^ state.zzaea;
		state.zzaea = state.zzabg | state.zzaea;
		state.zzaea = state.zzaez ^ state.zzaea;
		state.zzacc = state.zzaea ^ state.zzacc;
		// zzaaa is read at its entry value here and in every other use before zzabi is folded into
		// it, so all of these steps see the same zzaaa.
		state.zzacc = state.zzacc | state.zzaaa;
		state.zzacc = state.zzabp ^ state.zzacc;
		state.zzabb = state.zzacc ^ state.zzabb;
		// Both masks read the zzabb value just updated. zzabp's entry value was consumed two steps
		// earlier in the zzacc chain, so overwriting it here does not affect anything already
		// computed.
		state.zzacc = state.zzaal & ~state.zzabb;
		state.zzabp = state.zzzv & ~state.zzabb;
		state.zzaea = state.zzaai | state.zzaem;
		state.zzaea = state.zzaci ^ state.zzaea;
		// With the next step, zzaci becomes zzaem AND zzaai, because XOR with zzaem removes
		// exactly the bits the mask kept. Example: zzaem=0b1110, zzaai=0b1010: the mask gives
		// 0100, and the XOR gives 1010. zzaci's entry value was read one step earlier.
		state.zzaci = state.zzaem & ~state.zzaai;
		state.zzaci = state.zzaem ^ state.zzaci;
		state.zzaep = state.zzaci & ~state.zzabg;
		state.zzaep = state.zzacg ^ state.zzaep;
		state.zzaed = state.zzaep ^ state.zzaed;
		state.zzaed = state.zzaed | state.zzaaa;
		state.zzaed = state.zzadl ^ state.zzaed;
		// zzabd is folded here and then acts as a selector. The following steps pair it with
		// zzaah, zzzb and zzzj under AND, OR and NOT, storing each product in its own field.
		state.zzabd = state.zzaed ^ state.zzabd;
		state.zzaed = state.zzzb & state.zzabd;
		state.zzadl = state.zzzb & ~state.zzabd;
		state.zzadl = state.zzadl & state.zzzj;
		state.zzadl = state.zzabd ^ state.zzadl;
		state.zzadc = state.zzabd ^ state.zzadc;
		state.zzaep = state.zzabd & ~state.zzaah;
		// zzacg and zzaep receive the same value, zzzb AND zzabd AND NOT zzaah. zzacg keeps it,
		// while zzaep goes on to be XORed with zzabd.
		state.zzacg = state.zzzb & state.zzaep;
		state.zzaep = state.zzzb & state.zzaep;
		state.zzaep = state.zzabd ^ state.zzaep;
		// zzafa takes zzaep before the next step masks it with NOT zzzj; reading it afterwards
		// would fold a different value into zzafa.
		state.zzafa = state.zzaep ^ state.zzafa;
		state.zzaep = state.zzaep & ~state.zzzj;
		state.zzaep = state.zzabd ^ state.zzaep;
		state.zzaeg = state.zzaah & ~state.zzabd;
		// With the next step, zzaeu becomes zzaeg AND NOT zzzb. After the zzzj mask it is zzaah
		// with the bits of zzabd, zzzb and zzzj cleared. Example: zzaah=0b1111, zzabd=0b0001,
		// zzzb=0b0010, zzzj=0b0100 leaves 0b1000.
		state.zzaeu = state.zzzb & state.zzaeg;
		state.zzaeu = state.zzaeg ^ state.zzaeu;
		state.zzaeu = state.zzaeu & ~state.zzzj;
		state.zzaeg = state.zzzb & state.zzaeg;
		state.zzaeg = state.zzzj & ~state.zzaeg;
		state.zzaeg = state.zzadc ^ state.zzaeg;
		// zzadc's earlier value, the fold of zzabd, has its last read in the zzaeg chain just
		// above. zzadc now holds zzaah OR zzabd.
		state.zzadc = state.zzaah | state.zzabd;
		state.zzacx = state.zzzb & ~state.zzadc;
		state.zzaed = state.zzadc ^ state.zzaed;
		state.zzaed = state.zzzj & ~state.zzaed;
		// zzadc is zzaah OR zzabd, so clearing zzabd leaves zzaah AND NOT zzabd. The next two
		// steps clear those bits from zzzb and XOR the result back with zzadc.
		state.zzadx = state.zzadc & ~state.zzabd;
		state.zzadx = state.zzzb & ~state.zzadx;
		state.zzadx = state.zzadc ^ state.zzadx;
		// zzadc changes again, now to zzaah AND zzabd, and keeps this value through the zzaco,
		// zzacz, zzacj and zzaeb chains below.
		state.zzadc = state.zzaah & state.zzabd;
		state.zzaco = state.zzadc ^ state.zzzb;
		state.zzaco = state.zzzj | state.zzaco;
		state.zzacz = state.zzabd & ~state.zzadc;
		state.zzadb = state.zzzb & ~state.zzacz;
		state.zzabj = state.zzadb & state.zzzj;
		state.zzadb = state.zzzj | state.zzadb;
		state.zzadb = state.zzaey ^ state.zzadb;
		state.zzacz = state.zzzb & ~state.zzacz;
		state.zzacz = state.zzadc ^ state.zzacz;
		state.zzaco = state.zzacz ^ state.zzaco;
		state.zzacj = state.zzadc ^ state.zzacj;
		state.zzacj = state.zzzj & state.zzacj;
		state.zzacj = state.zzaey ^ state.zzacj;
		// zzaey's entry value has just been read by the zzadb and zzacj chains. zzaey now holds
		// zzaah XOR zzabd, and zzzb is XORed into it a few steps later.
		state.zzaey = state.zzaah ^ state.zzabd;
		state.zzaeb = state.zzzb & ~state.zzaey;
		state.zzaeb = state.zzadc ^ state.zzaeb;
		state.zzaed = state.zzaeb ^ state.zzaed;
		state.zzaey = state.zzaey ^ state.zzzb;
		state.zzabj = state.zzaey ^ state.zzabj;
		// zzaci here is zzaem AND zzaai, and zzada still has its entry value, which is first
		// replaced some way below. The chain takes in zzaek last and then folds into zzzf.
		state.zzaew = state.zzaci ^ state.zzaew;
		state.zzaew = state.zzaaq | state.zzaew;
		state.zzaew = state.zzada ^ state.zzaew;
		state.zzaew = state.zzaew & ~state.zzaaa;
		state.zzaew = state.zzaek ^ state.zzaew;
		state.zzzf = state.zzaew ^ state.zzzf;
		// zzaem is rebuilt from zzaay AND NOT the old product zzaay AND zzyw, which equals zzaay
		// AND NOT zzyw. That value is then ORed with zzaai and XORed with zzaet's entry value.
		// Example: zzaay=0b1100, zzyw=0b1010 gives 0b0100.
		state.zzaem = state.zzaay & ~state.zzaem;
		state.zzaem = state.zzaai | state.zzaem;
		state.zzaem = state.zzaet ^ state.zzaem;
		state.zzaet = state.zzabg & ~state.zzaem;
		state.zzaet = state.zzaez ^ state.zzaet;
		state.zzabh = state.zzaet ^ state.zzabh;
		// This mask overwrites zzaem in place, so it has to follow the step where zzaet reads the
		// unmasked zzaem.
		state.zzaem = state.zzaem & ~state.zzabg;
		state.zzaem = state.zzaea ^ state.zzaem;
		state.zzabn = state.zzaem ^ state.zzabn;
		state.zzabn = state.zzabn & ~state.zzaaa;
		state.zzabn = state.zzabh ^ state.zzabn;
		state.zzzd = state.zzabn ^ state.zzzd;
		// Once zzzd is updated, it is split against zzaab. zzabh, zzaet and zzaew each receive
		// zzzd AND zzaab, and zzabn and zzaek each receive zzzd AND NOT zzaab. The copies stop
		// being equal as each is rewritten at a different later step.
		state.zzabn = state.zzzd & ~state.zzaab;
		state.zzabh = state.zzzd & state.zzaab;
		// zzaem and zzaea get the same value here: the bits shared by zzzd and zzaab, with zzzt
		// cleared.
		state.zzaem = state.zzabh & ~state.zzzt;
		state.zzaea = state.zzabh & ~state.zzzt;
		state.zzaet = state.zzzd & state.zzaab;
		// With the next step, zzaez equals zzzd OR zzaab. zzzd AND NOT zzaab never overlaps zzaab,
		// so the XOR acts as an OR. Example: zzzd=0b0110, zzaab=0b0011: the mask gives 0100, and
		// the XOR gives 0111.
		state.zzaez = state.zzzd & ~state.zzaab;
		state.zzaez = state.zzaab ^ state.zzaez;
		state.zzaew = state.zzzd & state.zzaab;
		state.zzaek = state.zzzd & ~state.zzaab;
		// zzada is reassigned for the first time here, after its entry value was used in the zzaew
		// chain. Its new value, zzze AND NOT zzyw, is read again by the zzabk fold further down.
		state.zzada = state.zzze & ~state.zzyw;
		state.zzadr = state.zzada ^ state.zzadr;
		state.zzadr = state.zzadr & ~state.zzabg;
		state.zzadr = state.zzadm ^ state.zzadr;
		state.zzaeq = state.zzadr ^ state.zzaeq;
		// zzzz absorbs zzaeq here and then acts as a selector. The steps that follow combine it
		// with zzyv and zzaax, and use it to mask several values built from zzabd.
		state.zzzz = state.zzaeq ^ state.zzzz;
		state.zzacg = state.zzzz | state.zzacg;
		state.zzacg = state.zzadl ^ state.zzacg;
		state.zzadx = state.zzzz | state.zzadx;
		state.zzadx = state.zzacz ^ state.zzadx;
		state.zzaeu = state.zzzz | state.zzaeu;
		state.zzaeu = state.zzaco ^ state.zzaeu;
		state.zzaei = state.zzzz ^ state.zzaei;
		// zzaco is zzyv OR zzzz, so removing zzzz in the next step leaves zzyv AND NOT zzzz in
		// zzacz.
		state.zzaco = state.zzyv | state.zzzz;
		state.zzacz = state.zzaco & ~state.zzzz;
		state.zzadl = state.zzaax & ~state.zzacz;
		state.zzadl = state.zzyv ^ state.zzadl;
		// zzaeq ends as zzaco OR zzaax, because the masked term never overlaps zzaco; zzadr keeps
		// the mask itself. Example: zzaax=0b1010, zzaco=0b0110: the mask gives 1000, and the OR
		// gives 1110.
		state.zzaeq = state.zzaax & ~state.zzaco;
		state.zzaeq = state.zzaco ^ state.zzaeq;
		state.zzadr = state.zzaax & ~state.zzaco;
		state.zzadm = state.zzyv & state.zzzz;
		// zzaci, zzaey and zzaeb all start from zzaax AND zzadm, where zzadm is now zzyv AND zzzz.
		// zzaci and zzaeb then differ only in the value XORed into each.
		state.zzaci = state.zzaax & state.zzadm;
		state.zzaci = state.zzyv ^ state.zzaci;
		state.zzaey = state.zzaax & state.zzadm;
		state.zzaeb = state.zzaax & state.zzadm;
		state.zzaeb = state.zzzz ^ state.zzaeb;
		// zzaby holds zzyv AND NOT zzzz. zzadk, zzace, zzacn and zzafc each take zzaax AND zzaby
		// before zzaby itself is masked the same way at the end of the group.
		state.zzaby = state.zzyv & ~state.zzzz;
		state.zzadr = state.zzaby ^ state.zzadr;
		state.zzadk = state.zzaax & state.zzaby;
		state.zzabu = state.zzaby ^ state.zzaax;
		state.zzace = state.zzaax & state.zzaby;
		state.zzace = state.zzzz ^ state.zzace;
		state.zzacn = state.zzaax & state.zzaby;
		state.zzafc = state.zzaax & state.zzaby;
		state.zzafc = state.zzadm ^ state.zzafc;
		state.zzaby = state.zzaax & state.zzaby;
		// zzadc still holds zzaah AND zzabd here. This step keeps those shared bits outside zzzz,
		// and then zzacx's earlier value is XORed in.
		state.zzadc = state.zzadc & ~state.zzzz;
		state.zzadc = state.zzacx ^ state.zzadc;
		state.zzacx = state.zzaax & state.zzzz;
		state.zzacx = state.zzadm ^ state.zzacx;
		state.zzafd = state.zzzz & ~state.zzyv;
		state.zzadk = state.zzafd ^ state.zzadk;
		state.zzafd = state.zzaax & state.zzafd;
		state.zzaed = state.zzzz | state.zzaed;
		state.zzaed = state.zzaeg ^ state.zzaed;
		state.zzaeg = state.zzaax & state.zzzz;
		state.zzaeg = state.zzyv ^ state.zzaeg;
		state.zzafa = state.zzafa & ~state.zzzz;
		state.zzafa = state.zzacj ^ state.zzafa;
		state.zzadb = state.zzadb & ~state.zzzz;
		state.zzadb = state.zzabj ^ state.zzadb;
		// zzabj's previous value was consumed one step earlier in the zzadb chain. It is now
		// replaced with zzyv XOR zzzz, which the next three steps read before zzabj is masked with
		// zzaax.
		state.zzabj = state.zzyv ^ state.zzzz;
		state.zzacj = state.zzaax & ~state.zzabj;
		state.zzafd = state.zzabj ^ state.zzafd;
		state.zzacn = state.zzabj ^ state.zzacn;
		state.zzabj = state.zzaax & ~state.zzabj;
		state.zzabj = state.zzyv ^ state.zzabj;
		state.zzaep = state.zzaep & ~state.zzzz;
		state.zzaep = state.zzaca ^ state.zzaep;
		// zzada, now zzze AND NOT zzyw, starts a fold chain through zzabk, zzadn and zzacm that
		// ends in zzaaj. zzaaj is then split against zzzt, with two fields receiving each result.
		state.zzabk = state.zzada ^ state.zzabk;
		state.zzadn = state.zzabk ^ state.zzadn;
		state.zzacm = state.zzadn ^ state.zzacm;
		state.zzacm = state.zzaac & ~state.zzacm;
		state.zzacm = state.zzzi ^ state.zzacm;
		state.zzaaj = state.zzacm ^ state.zzaaj;
		// zzacm and zzzi both become zzzt AND NOT zzaaj, and zzadn and zzabk both become zzaaj OR
		// zzzt. Each of these fields is rewritten separately once zzyx has been folded.
		state.zzacm = state.zzzt & ~state.zzaaj;
		state.zzzi = state.zzzt & ~state.zzaaj;
		state.zzadn = state.zzaaj | state.zzzt;
		state.zzabk = state.zzaaj | state.zzzt;
		// With the next step, zzada becomes zzzm AND NOT zzyw, because XOR with zzyw cancels the
		// bits zzyw added to the OR. Example: zzzm=0b1100, zzyw=0b1010: the OR gives 1110, and the
		// XOR gives 0100.
		state.zzada = state.zzzm | state.zzyw;
		state.zzada = state.zzyw ^ state.zzada;
		state.zzada = state.zzada & state.zzzu;
		state.zzada = state.zzaev ^ state.zzada;
		state.zzach = state.zzada ^ state.zzach;
		state.zzach = state.zzaac & ~state.zzach;
		state.zzach = state.zzaen ^ state.zzach;
		state.zzzh = state.zzach ^ state.zzzh;
		// zzacv and zzyx are read at their entry values. zzyx is not changed until much later, and
		// this chain ends by folding into zzaag.
		state.zzacv = state.zzacv & ~state.zzyx;
		state.zzacv = state.zzaee ^ state.zzacv;
		state.zzabx = state.zzacv ^ state.zzabx;
		state.zzabx = state.zzaaz | state.zzabx;
		state.zzabx = state.zzadp ^ state.zzabx;
		state.zzaag = state.zzabx ^ state.zzaag;
		// zzaag is not assigned again after the previous step, and from here it gates many entry
		// values in turn. Each block ANDs zzaag with a field or its complement, XORs in another
		// field, and often ORs or masks the result with zzabe or zzadv.
		state.zzabl = state.zzaag & state.zzabl;
		state.zzabl = state.zzzn ^ state.zzabl;
		state.zzabl = state.zzabl | state.zzabe;
		// zzzn's entry value was already read two steps up, so zzzn can be reused here. The zzabs
		// read here is still its entry value, and it is read again a few blocks down before zzabs
		// is rewritten.
		state.zzzn = state.zzaag & state.zzabs;
		state.zzzn = state.zzabi ^ state.zzzn;
		state.zzzn = state.zzadv | state.zzzn;
		state.zzaef = state.zzaag & state.zzaef;
		state.zzaef = state.zzacl ^ state.zzaef;
		state.zzabv = state.zzaag & ~state.zzabv;
		state.zzabv = state.zzadt ^ state.zzabv;
		state.zzabr = state.zzaag & state.zzabr;
		state.zzabr = state.zzabt ^ state.zzabr;
		state.zzabr = state.zzabr | state.zzabe;
		// zzabt's entry value was consumed in the zzabr block just above, so zzabt now takes the
		// zzadj mask. zzadj's entry value is read once more a few dozen steps later.
		state.zzabt = state.zzaag & ~state.zzadj;
		state.zzabt = state.zzabw ^ state.zzabt;
		state.zzzn = state.zzabt ^ state.zzzn;
		state.zzabs = state.zzaag & state.zzabs;
		state.zzabs = state.zzaej ^ state.zzabs;
		state.zzabs = state.zzadv | state.zzabs;
		state.zzadq = state.zzaag & state.zzadq;
		state.zzadq = state.zzabo ^ state.zzadq;
		state.zzadq = state.zzadq & ~state.zzabe;
		state.zzacb = state.zzaag & ~state.zzacb;
		state.zzacb = state.zzabm ^ state.zzacb;
		state.zzabl = state.zzacb ^ state.zzabl;
		// zzzl absorbs the zzabl chain. The steps that follow split it against zzaab, zzzd, zzzt
		// and zzyv in many combinations, reusing the zzzd and zzaab products from earlier.
		state.zzzl = state.zzabl ^ state.zzzl;
		state.zzabl = state.zzaab & state.zzzl;
		state.zzaew = state.zzabl ^ state.zzaew;
		state.zzaew = state.zzzt | state.zzaew;
		// zzabl is zzaab AND zzzl, so the inner mask, zzaab AND NOT zzabl, equals zzaab AND NOT
		// zzzl. Example: zzaab=0b1100, zzzl=0b1010: zzabl is 1000 and the mask is 0100.
		state.zzacb = state.zzaab & ~state.zzabl;
		state.zzacb = state.zzzd & ~state.zzacb;
		state.zzacb = state.zzabl ^ state.zzacb;
		state.zzabm = state.zzzd & state.zzabl;
		state.zzabo = state.zzzd & state.zzzl;
		state.zzaej = state.zzabo & ~state.zzzt;
		state.zzaej = state.zzaez ^ state.zzaej;
		state.zzabo = state.zzzt | state.zzabo;
		state.zzabt = state.zzaab & ~state.zzzl;
		state.zzabt = state.zzabt ^ state.zzzd;
		state.zzaea = state.zzabt ^ state.zzaea;
		state.zzaea = state.zzaea & ~state.zzyv;
		state.zzabw = state.zzzl & ~state.zzaab;
		state.zzadt = state.zzzd & state.zzabw;
		state.zzadt = state.zzabl ^ state.zzadt;
		state.zzadt = state.zzzt | state.zzadt;
		state.zzadt = state.zzacb ^ state.zzadt;
		// zzaet still holds zzzd AND zzaab from the split of zzzd. zzabw is zzzl AND NOT zzaab, so
		// the two share no bits, and this XOR equals their OR.
		state.zzaet = state.zzabw ^ state.zzaet;
		state.zzacb = state.zzaet & ~state.zzzt;
		state.zzacb = state.zzabn ^ state.zzacb;
		state.zzacb = state.zzacb & ~state.zzyv;
		state.zzacb = state.zzaej ^ state.zzacb;
		state.zzaet = state.zzzt & ~state.zzaet;
		state.zzaet = state.zzabn ^ state.zzaet;
		state.zzaet = state.zzyv | state.zzaet;
		state.zzaej = state.zzabw & ~state.zzyv;
		state.zzabw = state.zzabw | state.zzzt;
		// zzabl is rebuilt as zzzl OR zzaab after its earlier value, zzaab AND zzzl, was last read
		// above. Both the zzacl and zzaek terms below use it.
		state.zzabl = state.zzzl | state.zzaab;
		state.zzacl = state.zzabl ^ state.zzzd;
		state.zzaew = state.zzacl ^ state.zzaew;
		// zzacl is zzabl AND NOT zzaab, which works out to zzzl AND NOT zzaab, the same bits zzabw
		// held when it was first set in this block.
		state.zzacl = state.zzabl & ~state.zzaab;
		state.zzaek = state.zzacl ^ state.zzaek;
		state.zzabi = state.zzaek | state.zzzt;
		state.zzabi = state.zzabh ^ state.zzabi;
		state.zzabi = state.zzabi & ~state.zzyv;
		state.zzaek = state.zzaek | state.zzzt;
		state.zzaek = state.zzabt ^ state.zzaek;
		state.zzaet = state.zzaek ^ state.zzaet;
		state.zzaek = state.zzzd & ~state.zzabl;
		state.zzaek = state.zzabl ^ state.zzaek;
		state.zzaek = state.zzzt & ~state.zzaek;
		state.zzaek = state.zzaez ^ state.zzaek;
		state.zzaej = state.zzaek ^ state.zzaej;
		// zzaek now holds zzzl XOR zzaab, and the steps below fold it into zzaez, zzabo, zzaem and
		// zzabm.
		state.zzaek = state.zzzl ^ state.zzaab;
		state.zzaez = state.zzzd & state.zzaek;
		state.zzaez = state.zzacl ^ state.zzaez;
		state.zzabw = state.zzaez ^ state.zzabw;
		state.zzabw = state.zzabw & ~state.zzyv;
		state.zzabw = state.zzadt ^ state.zzabw;
		state.zzabo = state.zzaek ^ state.zzabo;
		state.zzaea = state.zzabo ^ state.zzaea;
		state.zzaem = state.zzaek ^ state.zzaem;
		state.zzaem = state.zzyv | state.zzaem;
		state.zzaem = state.zzaew ^ state.zzaem;
		state.zzabm = state.zzaek ^ state.zzabm;
		state.zzabm = state.zzzt & state.zzabm;
		state.zzabm = state.zzabn ^ state.zzabm;
		state.zzabi = state.zzabm ^ state.zzabi;
		// zzaag gating resumes here: zzadg, zzadj, zzacy and zzadi each take their entry value
		// masked by zzaag.
		state.zzadg = state.zzaag & state.zzadg;
		state.zzadg = state.zzadw ^ state.zzadg;
		state.zzabs = state.zzadg ^ state.zzabs;
		state.zzadj = state.zzaag & ~state.zzadj;
		state.zzadj = state.zzady ^ state.zzadj;
		state.zzadj = state.zzadj | state.zzadv;
		state.zzacy = state.zzaag & ~state.zzacy;
		state.zzacy = state.zzadf ^ state.zzacy;
		state.zzacy = state.zzacy & ~state.zzabe;
		state.zzacy = state.zzabv ^ state.zzacy;
		state.zzzr = state.zzacy ^ state.zzzr;
		// zzzr absorbs the zzacy chain. Four terms built earlier are then each combined with zzzr,
		// XORed with a partner, and folded into zzzy, zzaac, zzaau and zzaay.
		state.zzadc = state.zzzr & ~state.zzadc;
		state.zzadc = state.zzadb ^ state.zzadc;
		state.zzzy = state.zzadc ^ state.zzzy;
		state.zzacg = state.zzacg & state.zzzr;
		state.zzacg = state.zzaep ^ state.zzacg;
		state.zzaac = state.zzacg ^ state.zzaac;
		state.zzadx = state.zzzr & ~state.zzadx;
		state.zzadx = state.zzaed ^ state.zzadx;
		state.zzaau = state.zzadx ^ state.zzaau;
		state.zzafa = state.zzzr & ~state.zzafa;
		state.zzafa = state.zzaeu ^ state.zzafa;
		state.zzaay = state.zzafa ^ state.zzaay;
		state.zzadi = state.zzaag & ~state.zzadi;
		state.zzadi = state.zzaeh ^ state.zzadi;
		state.zzadj = state.zzadi ^ state.zzadj;
		// zzabc gates the finished zzadj, and the result is folded into zzabf. The following steps
		// use zzabf as a complement mask on many of the values from the zzzz block.
		state.zzadi = state.zzabc & state.zzadj;
		state.zzadi = state.zzabs ^ state.zzadi;
		state.zzabf = state.zzadi ^ state.zzabf;
		state.zzadi = state.zzafc & ~state.zzabf;
		state.zzadi = state.zzabj ^ state.zzadi;
		state.zzadi = state.zzaah & ~state.zzadi;
		state.zzabj = state.zzadl & ~state.zzabf;
		state.zzabj = state.zzaeb ^ state.zzabj;
		state.zzaco = state.zzaco & ~state.zzabf;
		state.zzaco = state.zzaci ^ state.zzaco;
		state.zzaco = state.zzaah & ~state.zzaco;
		state.zzace = state.zzace & ~state.zzabf;
		state.zzace = state.zzadl ^ state.zzace;
		state.zzaci = state.zzabf & ~state.zzadk;
		state.zzaci = state.zzadm ^ state.zzaci;
		state.zzaeq = state.zzaeq & ~state.zzabf;
		state.zzaeq = state.zzzz ^ state.zzaeq;
		state.zzaco = state.zzaeq ^ state.zzaco;
		state.zzaco = state.zzaap | state.zzaco;
		state.zzaeq = state.zzadl & ~state.zzabf;
		state.zzaeq = state.zzafc ^ state.zzaeq;
		state.zzaeq = state.zzaah & state.zzaeq;
		state.zzaeg = state.zzabf | state.zzaeg;
		state.zzaeg = state.zzabu ^ state.zzaeg;
		state.zzaeq = state.zzaeg ^ state.zzaeq;
		state.zzaco = state.zzaeq ^ state.zzaco;
		state.zzzg = state.zzaco ^ state.zzzg;
		state.zzabi = state.zzabi & ~state.zzabf;
		state.zzabi = state.zzaet ^ state.zzabi;
		state.zzaaa = state.zzabi ^ state.zzaaa;
		// These steps take the main two-input splits of the new zzaaa and zzaay. zzabi is the OR,
		// zzaeq the AND and zzaeb the XOR. zzaco and zzabu both equal zzaaa AND NOT zzaay, and
		// zzaeg and zzaeh both equal zzaay AND NOT zzaaa. Example with zzaaa=0b1100, zzaay=0b1010:
		// OR 1110, AND 1000, XOR 0110, then 0100 and 0010.
		state.zzabi = state.zzaaa | state.zzaay;
		state.zzaco = state.zzabi & ~state.zzaay;
		state.zzaeq = state.zzaay & state.zzaaa;
		state.zzaeg = state.zzaay & ~state.zzaeq;
		state.zzabu = state.zzaaa & ~state.zzaay;
		state.zzaeb = state.zzaaa ^ state.zzaay;
		state.zzaeh = state.zzaay & ~state.zzaaa;
		state.zzacn = state.zzacn & ~state.zzabf;
		state.zzacn = state.zzacz ^ state.zzacn;
		state.zzacz = state.zzabf | state.zzafd;
		state.zzacz = state.zzadr ^ state.zzacz;
		state.zzacz = state.zzaah & ~state.zzacz;
		state.zzacz = state.zzace ^ state.zzacz;
		// zzadv is read at its entry value here. It only gets its own new value much further down,
		// once zzade has been masked by zzaag.
		state.zzacb = state.zzabf | state.zzacb;
		state.zzacb = state.zzaea ^ state.zzacb;
		state.zzacb = state.zzacb ^ state.zzadv;
		state.zzaea = state.zzabf & ~state.zzyv;
		state.zzaea = state.zzafc ^ state.zzaea;
		state.zzaea = state.zzaah & state.zzaea;
		state.zzaea = state.zzaci ^ state.zzaea;
		state.zzaea = state.zzaap | state.zzaea;
		state.zzaea = state.zzacz ^ state.zzaea;
		state.zzze = state.zzaea ^ state.zzze;
		state.zzaey = state.zzaey & ~state.zzabf;
		state.zzaey = state.zzaby ^ state.zzaey;
		state.zzaey = state.zzaah & ~state.zzaey;
		state.zzaey = state.zzabj ^ state.zzaey;
		state.zzacx = state.zzabf | state.zzacx;
		state.zzacx = state.zzadk ^ state.zzacx;
		state.zzadi = state.zzacx ^ state.zzadi;
		state.zzabw = state.zzabf & ~state.zzabw;
		state.zzabw = state.zzaet ^ state.zzabw;
		state.zzzw = state.zzabw ^ state.zzzw;
		state.zzabw = state.zzyv & ~state.zzabf;
		state.zzabw = state.zzaei ^ state.zzabw;
		state.zzabw = state.zzaah & ~state.zzabw;
		state.zzaej = state.zzaej & ~state.zzabf;
		state.zzaej = state.zzaem ^ state.zzaej;
		state.zzaak = state.zzaej ^ state.zzaak;
		// Once zzaak is updated, zzaej, zzaem, zzaet, zzadk and zzabj all take zzaac AND zzaak,
		// and zzaei takes zzaac AND NOT zzaak. zzacx ends as zzaac OR zzaak, because the mask and
		// zzaak share no bits. Example: zzaac=0b1100, zzaak=0b1010 gives 1000, 0100 and 1110.
		state.zzaej = state.zzaac & state.zzaak;
		state.zzaem = state.zzaac & state.zzaak;
		state.zzaei = state.zzaac & ~state.zzaak;
		state.zzaet = state.zzaac & state.zzaak;
		state.zzacx = state.zzaac & ~state.zzaak;
		state.zzacx = state.zzaak ^ state.zzacx;
		state.zzadk = state.zzaac & state.zzaak;
		state.zzabj = state.zzaac & state.zzaak;
		state.zzadl = state.zzabf | state.zzadl;
		state.zzadl = state.zzacj ^ state.zzadl;
		state.zzabw = state.zzadl ^ state.zzabw;
		state.zzabw = state.zzabw & ~state.zzaap;
		state.zzabw = state.zzaey ^ state.zzabw;
		// zzabe is folded here, after every earlier read of its entry value in the zzaag blocks.
		// zzabw then becomes the XOR of the new zzabe and the new zzaaa.
		state.zzabe = state.zzabw ^ state.zzabe;
		state.zzabw = state.zzabe ^ state.zzaaa;
		state.zzadm = state.zzabf | state.zzadm;
		state.zzadm = state.zzafd ^ state.zzadm;
		state.zzadm = state.zzaah & ~state.zzadm;
		state.zzadm = state.zzacn ^ state.zzadm;
		state.zzadm = state.zzaap | state.zzadm;
		state.zzadm = state.zzadi ^ state.zzadm;
		// zzadm is finished here with zzabc XORed in and is not assigned again. It is used as a
		// mask in many steps of the zzaam block.
		state.zzadm = state.zzadm ^ state.zzabc;
		state.zzadj = state.zzadj | state.zzabc;
		state.zzadj = state.zzabs ^ state.zzadj;
		state.zzaav = state.zzadj ^ state.zzaav;
		// With zzaav updated, zzadj becomes zzaav XOR (zzaaf AND NOT (zzzx OR zzaav)). The masked
		// term never shares bits with zzaav, so the XOR equals an OR.
		state.zzadj = state.zzzx | state.zzaav;
		state.zzadj = state.zzaaf & ~state.zzadj;
		state.zzadj = state.zzaav ^ state.zzadj;
		// zzabs is zzaav AND NOT zzzx, so zzadi, which is zzaav with those bits removed, is zzaav
		// AND zzzx. Example: zzaav=0b1110, zzzx=0b0110 gives zzabs 1000 and zzadi 0110.
		state.zzabs = state.zzaav & ~state.zzzx;
		state.zzadi = state.zzaav & ~state.zzabs;
		state.zzacn = state.zzaan | state.zzadi;
		state.zzafd = state.zzaaf & state.zzabs;
		state.zzafd = state.zzabs ^ state.zzafd;
		// zzaer and zzadu are read at their entry values and combined with zzzb and zzabd. The
		// zzado read here is also still its entry value.
		state.zzaer = state.zzabs ^ state.zzaer;
		state.zzaer = state.zzaer & ~state.zzaan;
		state.zzaer = state.zzado ^ state.zzaer;
		state.zzaer = state.zzzb & state.zzaer;
		state.zzaey = state.zzaaf & state.zzabs;
		state.zzadu = state.zzabs ^ state.zzadu;
		state.zzaer = state.zzadu ^ state.zzaer;
		state.zzaer = state.zzaer & ~state.zzabd;
		state.zzadu = state.zzaaf & ~state.zzaav;
		state.zzact = state.zzaav ^ state.zzact;
		state.zzact = state.zzact & ~state.zzaan;
		state.zzact = state.zzaav ^ state.zzact;
		state.zzact = state.zzzb & state.zzact;
		state.zzact = state.zzadj ^ state.zzact;
		state.zzact = state.zzabd | state.zzact;
		state.zzadj = state.zzaav & ~state.zzaan;
		state.zzadj = state.zzafd ^ state.zzadj;
		state.zzadj = state.zzzb & state.zzadj;
		state.zzadj = state.zzadd ^ state.zzadj;
		state.zzadj = state.zzabd | state.zzadj;
		// zzadd's entry value was read just above. zzadd now holds zzzx AND NOT zzaav, the
		// counterpart of zzabs, and it is masked with zzaaf and zzaan in several forms.
		state.zzadd = state.zzzx & ~state.zzaav;
		state.zzadl = state.zzaaf & ~state.zzadd;
		state.zzadl = state.zzaav ^ state.zzadl;
		state.zzadl = state.zzaan | state.zzadl;
		state.zzadl = state.zzaey ^ state.zzadl;
		state.zzadl = state.zzzb & state.zzadl;
		state.zzaey = state.zzaaf & ~state.zzadd;
		state.zzaey = state.zzaey & ~state.zzaan;
		state.zzacj = state.zzadd & ~state.zzaan;
		state.zzadd = state.zzaaf & state.zzadd;
		state.zzadd = state.zzzx ^ state.zzadd;
		state.zzadd = state.zzadd & state.zzaan;
		state.zzadd = state.zzzb & ~state.zzadd;
		state.zzaby = state.zzzx & state.zzaav;
		state.zzaea = state.zzaaf & state.zzaby;
		state.zzaea = state.zzaav ^ state.zzaea;
		state.zzaea = state.zzaea & ~state.zzaan;
		state.zzaea = state.zzafd ^ state.zzaea;
		state.zzaea = state.zzzb & ~state.zzaea;
		state.zzaby = state.zzaby ^ state.zzaaf;
		state.zzaby = state.zzaby & state.zzaan;
		state.zzaby = state.zzado ^ state.zzaby;
		state.zzaby = state.zzzb & state.zzaby;
		// zzado's entry value has had its final read above. zzado now becomes zzzx XOR zzaav for
		// the closing steps of this block.
		state.zzado = state.zzzx ^ state.zzaav;
		state.zzafd = state.zzaaf & ~state.zzado;
		state.zzafd = state.zzadi ^ state.zzafd;
		state.zzacn = state.zzafd ^ state.zzacn;
		state.zzaby = state.zzacn ^ state.zzaby;
		state.zzacn = state.zzado ^ state.zzaaf;
		state.zzafd = state.zzacn ^ state.zzaan;
		state.zzadd = state.zzafd ^ state.zzadd;
		state.zzact = state.zzadd ^ state.zzact;
		// zzyy absorbs the zzact chain. Right after this, zzacx is masked by zzyy and zzact is
		// reset to zzyy AND zzaac.
		state.zzyy = state.zzact ^ state.zzyy;
		state.zzacx = state.zzacx & ~state.zzyy;
		state.zzact = state.zzyy & state.zzaac;
		state.zzadu = state.zzado ^ state.zzadu;
		state.zzaey = state.zzadu ^ state.zzaey;
		state.zzaea = state.zzaey ^ state.zzaea;
		state.zzadj = state.zzaea ^ state.zzadj;
		state.zzza = state.zzadj ^ state.zzza;
		// After zzza is folded, it is split against zzaau: zzadj is the XOR, zzaea the OR, zzaey
		// and zzadu both zzza AND NOT zzaau, zzadd the AND, and zzafd zzaau AND NOT zzza. Example
		// with zzza=0b1100, zzaau=0b1010: 0110, 1110, 0100, 0100, 1000 and 0010.
		state.zzadj = state.zzza ^ state.zzaau;
		state.zzaea = state.zzza | state.zzaau;
		state.zzaey = state.zzaea & ~state.zzaau;
		state.zzadu = state.zzza & ~state.zzaau;
		state.zzadd = state.zzaau & state.zzza;
		state.zzafd = state.zzaau & ~state.zzadd;
		state.zzadi = state.zzaaf & state.zzado;
		state.zzadi = state.zzabs ^ state.zzadi;
		state.zzacj = state.zzadi ^ state.zzacj;
		state.zzadi = state.zzzb & state.zzacj;
		state.zzadi = state.zzacj ^ state.zzadi;
		state.zzadi = state.zzabd | state.zzadi;
		state.zzadi = state.zzaby ^ state.zzadi;
		// zzzs absorbs the zzadi chain, and zzabw (zzabe XOR zzaaa) immediately loses the bits of
		// zzzs.
		state.zzzs = state.zzadi ^ state.zzzs;
		state.zzabw = state.zzabw & ~state.zzzs;
		state.zzadi = state.zzaaf & ~state.zzado;
		state.zzadi = state.zzado ^ state.zzadi;
		state.zzadi = state.zzaan | state.zzadi;
		state.zzadi = state.zzacn ^ state.zzadi;
		state.zzadl = state.zzadi ^ state.zzadl;
		state.zzaer = state.zzadl ^ state.zzaer;
		state.zzzm = state.zzaer ^ state.zzzm;
		// zzyz is built from one more zzaag-gated term. It is then split against zzzv, zzaal and
		// zzabb in many forms, with zzzh used as a further gate.
		state.zzads = state.zzaag & ~state.zzads;
		state.zzads = state.zzabz ^ state.zzads;
		state.zzadq = state.zzads ^ state.zzadq;
		state.zzyz = state.zzadq ^ state.zzyz;
		state.zzaeo = state.zzyz | state.zzaeo;
		state.zzaeo = state.zzaes ^ state.zzaeo;
		state.zzaeo = state.zzzh & ~state.zzaeo;
		// zzaes holds zzzv AND zzyz, so zzadq, which removes those bits from zzyz, is zzyz AND NOT
		// zzzv. Example: zzyz=0b1100, zzzv=0b1010 gives zzaes 1000 and zzadq 0100.
		state.zzaes = state.zzzv & state.zzyz;
		state.zzadq = state.zzyz & ~state.zzaes;
		state.zzads = state.zzaal | state.zzadq;
		state.zzads = state.zzaes ^ state.zzads;
		state.zzabz = state.zzabb | state.zzads;
		state.zzaer = state.zzabb | state.zzadq;
		state.zzabq = state.zzadq ^ state.zzabq;
		state.zzadq = state.zzadq ^ state.zzaal;
		state.zzadl = state.zzaal | state.zzaes;
		state.zzadl = state.zzyz ^ state.zzadl;
		state.zzacq = state.zzaes ^ state.zzacq;
		state.zzacq = state.zzabb | state.zzacq;
		state.zzacq = state.zzadl ^ state.zzacq;
		// With the next step, zzadl becomes zzaal AND NOT zzaes, because XOR with zzaes cancels
		// the bits zzaes added to the OR.
		state.zzadl = state.zzaal | state.zzaes;
		state.zzadl = state.zzaes ^ state.zzadl;
		state.zzadl = state.zzabb | state.zzadl;
		state.zzadi = state.zzaal | state.zzaes;
		state.zzacn = state.zzacs & state.zzyz;
		state.zzacn = state.zzaex ^ state.zzacn;
		state.zzacn = state.zzzh & ~state.zzacn;
		state.zzado = state.zzyz & ~state.zzaal;
		state.zzaby = state.zzabb | state.zzado;
		state.zzaby = state.zzadq ^ state.zzaby;
		state.zzacs = state.zzacs & ~state.zzyz;
		state.zzacs = state.zzaec ^ state.zzacs;
		state.zzaeo = state.zzacs ^ state.zzaeo;
		state.zzaex = state.zzyz | state.zzaex;
		state.zzaex = state.zzadh ^ state.zzaex;
		state.zzadh = state.zzzv & ~state.zzyz;
		state.zzacu = state.zzyz | state.zzacu;
		state.zzacu = state.zzael ^ state.zzacu;
		state.zzacn = state.zzacu ^ state.zzacn;
		state.zzadz = state.zzadz & state.zzyz;
		state.zzadz = state.zzaec ^ state.zzadz;
		// zzaec's entry value was read just above in the zzacs and zzadz chains, so zzaec can now
		// hold zzzv XOR zzyz.
		state.zzaec = state.zzzv ^ state.zzyz;
		state.zzadi = state.zzaec ^ state.zzadi;
		state.zzadi = state.zzadi & ~state.zzabb;
		state.zzacu = state.zzaec & ~state.zzaal;
		state.zzacs = state.zzaal | state.zzaec;
		state.zzacs = state.zzadh ^ state.zzacs;
		state.zzabp = state.zzacs ^ state.zzabp;
		state.zzacs = state.zzaec & ~state.zzaal;
		state.zzacs = state.zzzv ^ state.zzacs;
		state.zzacp = state.zzacp & ~state.zzyz;
		state.zzacp = state.zzael ^ state.zzacp;
		state.zzacp = state.zzzh & state.zzacp;
		state.zzacp = state.zzaex ^ state.zzacp;
		// zzacp is complete before these two branches. One masks zzabb by NOT zzacp and folds the
		// result into zzabg; the other masks zzacp by NOT zzabb and folds the result into zzaaw.
		state.zzaex = state.zzabb & ~state.zzacp;
		state.zzaex = state.zzaeo ^ state.zzaex;
		state.zzabg = state.zzaex ^ state.zzabg;
		state.zzacp = state.zzacp & ~state.zzabb;
		state.zzacp = state.zzaeo ^ state.zzacp;
		state.zzaaw = state.zzacp ^ state.zzaaw;
		// zzacp, zzaeo and zzaex all take zzaaw OR zzzy. zzaex then XORs zzzy back out, leaving
		// zzaaw AND NOT zzzy, and zzael gets the plain XOR. Example: zzaaw=0b1100, zzzy=0b1010: OR
		// 1110, zzaex 0100, zzael 0110.
		state.zzacp = state.zzaaw | state.zzzy;
		state.zzaeo = state.zzaaw | state.zzzy;
		state.zzaex = state.zzaaw | state.zzzy;
		state.zzaex = state.zzzy ^ state.zzaex;
		state.zzael = state.zzzy ^ state.zzaaw;
		state.zzacr = state.zzacr & ~state.zzyz;
		state.zzacr = state.zzafb ^ state.zzacr;
		state.zzacr = state.zzzh & state.zzacr;
		state.zzacr = state.zzadz ^ state.zzacr;
		state.zzadz = state.zzabb | state.zzacr;
		state.zzadz = state.zzacn ^ state.zzadz;
		state.zzaae = state.zzadz ^ state.zzaae;
		// After zzaae is folded, zzadz is zzyy AND NOT zzaae. So zzafb, which is zzyy without
		// those bits, equals zzyy AND zzaae, the same as zzadh. Example: zzyy=0b1100, zzaae=0b1010
		// gives zzadz 0100, and zzafb and zzadh 1000.
		state.zzadz = state.zzyy & ~state.zzaae;
		state.zzafb = state.zzyy & ~state.zzadz;
		state.zzadh = state.zzaae & state.zzyy;
		state.zzadq = state.zzaae & ~state.zzyy;
		state.zzacj = state.zzyy | state.zzadq;
		// zzabs and zzacz take the same product, and so do zzace and zzadr. Each comes from the
		// zzaae and zzyy splits gated by zzzg.
		state.zzabs = state.zzadq & state.zzzg;
		state.zzacz = state.zzadq & state.zzzg;
		state.zzaci = state.zzaae ^ state.zzyy;
		state.zzafc = state.zzaae | state.zzyy;
		state.zzace = state.zzzg & ~state.zzafc;
		state.zzadr = state.zzzg & ~state.zzafc;
		state.zzafa = state.zzafc & state.zzzg;
		state.zzacr = state.zzacr & state.zzabb;
		state.zzacr = state.zzacn ^ state.zzacr;
		state.zzaas = state.zzacr ^ state.zzaas;
		state.zzacr = state.zzyz & ~state.zzaal;
		state.zzacr = state.zzaec ^ state.zzacr;
		state.zzadl = state.zzacr ^ state.zzadl;
		state.zzacr = state.zzyz & ~state.zzzv;
		// zzacr is zzyz AND NOT zzzv here. zzacn and zzaeu both start from zzacr AND NOT zzaal
		// before taking different partners.
		state.zzacn = state.zzacr & ~state.zzaal;
		state.zzacn = state.zzaes ^ state.zzacn;
		state.zzaeu = state.zzacr & ~state.zzaal;
		state.zzaeu = state.zzacr ^ state.zzaeu;
		state.zzadi = state.zzaeu ^ state.zzadi;
		state.zzacr = state.zzacr & ~state.zzaal;
		state.zzacr = state.zzaec ^ state.zzacr;
		state.zzabz = state.zzacr ^ state.zzabz;
		state.zzacr = state.zzyz & ~state.zzaal;
		state.zzacr = state.zzaes ^ state.zzacr;
		state.zzacr = state.zzacr & ~state.zzabb;
		// zzaes is reassigned to zzyz OR zzzv after its earlier value, zzzv AND zzyz, was last
		// read just above.
		state.zzaes = state.zzyz | state.zzzv;
		state.zzacr = state.zzaes ^ state.zzacr;
		// With the next step, zzaec becomes zzaes AND zzaal, because XOR with zzaes cancels the
		// bits the mask kept.
		state.zzaec = state.zzaes & ~state.zzaal;
		state.zzaec = state.zzaes ^ state.zzaec;
		state.zzaec = state.zzabb & state.zzaec;
		state.zzaec = state.zzado ^ state.zzaec;
		// With the next step, zzado becomes zzaal AND NOT zzaes, where zzaes is now zzyz OR zzzv.
		state.zzado = state.zzaal | state.zzaes;
		state.zzado = state.zzaes ^ state.zzado;
		state.zzaeu = state.zzabb | state.zzado;
		state.zzaeu = state.zzads ^ state.zzaeu;
		state.zzaer = state.zzado ^ state.zzaer;
		state.zzads = state.zzado & state.zzabb;
		state.zzadx = state.zzaes & ~state.zzyz;
		state.zzacc = state.zzadx ^ state.zzacc;
		state.zzads = state.zzadx ^ state.zzads;
		state.zzadx = state.zzabb | state.zzadx;
		state.zzadx = state.zzado ^ state.zzadx;
		state.zzacu = state.zzaes ^ state.zzacu;
		state.zzacu = state.zzabb | state.zzacu;
		state.zzacu = state.zzabq ^ state.zzacu;
		state.zzack = state.zzaag & ~state.zzack;
		state.zzack = state.zzacf ^ state.zzack;
		state.zzabr = state.zzack ^ state.zzabr;
		// zzyx absorbs the zzabr chain here. Before this it was read only once, at its entry
		// value, in the zzacv step. From now on it is split against zzaaj, zzzt and zzaab.
		state.zzyx = state.zzabr ^ state.zzyx;
		state.zzabr = state.zzzv & ~state.zzyx;
		state.zzabr = state.zzyx ^ state.zzabr;
		// The fields set from zzyx in this block are partial products over zzyx, zzaaj, zzzt and
		// zzaab. Several of them, such as zzadn, zzacm and zzzi, are combined with the values they
		// got when zzaaj was first split.
		state.zzack = state.zzyx & ~state.zzaaj;
		state.zzacf = state.zzyx ^ state.zzaaj;
		state.zzabq = state.zzyx & ~state.zzzt;
		state.zzaes = state.zzabq & ~state.zzaaj;
		state.zzadn = state.zzabq ^ state.zzadn;
		state.zzadn = state.zzaab & ~state.zzadn;
		state.zzabq = state.zzyx & ~state.zzzf;
		state.zzado = state.zzaaj | state.zzyx;
		state.zzaed = state.zzzt & state.zzyx;
		state.zzacg = state.zzaed & ~state.zzaaj;
		state.zzaes = state.zzaed ^ state.zzaes;
		state.zzaes = state.zzaab | state.zzaes;
		state.zzado = state.zzaed ^ state.zzado;
		state.zzado = state.zzado ^ state.zzaab;
		// zzaed here is zzzt AND zzyx, so zzaep becomes zzyx AND NOT zzzt. Example: zzyx=0b1100,
		// zzzt=0b1010 gives zzaed 1000 and zzaep 0100.
		state.zzaep = state.zzyx & ~state.zzaed;
		state.zzadc = state.zzaaj | state.zzaep;
		state.zzadb = state.zzadc & ~state.zzaab;
		state.zzadc = state.zzadc | state.zzaab;
		state.zzack = state.zzaep ^ state.zzack;
		state.zzacy = state.zzaed & ~state.zzaab;
		state.zzabv = state.zzyx & ~state.zzaab;
		// zzadg and zzadw both start as zzzt AND NOT zzyx AND NOT zzaaj. zzadg keeps this value
		// for a later XOR with zzadf, while zzadw is built further.
		state.zzadf = state.zzzt & ~state.zzyx;
		state.zzadg = state.zzadf & ~state.zzaaj;
		state.zzadw = state.zzadf & ~state.zzaaj;
		state.zzadw = state.zzyx ^ state.zzadw;
		state.zzadw = state.zzaab & state.zzadw;
		state.zzadw = state.zzaep ^ state.zzadw;
		state.zzacm = state.zzadf ^ state.zzacm;
		state.zzacm = state.zzacm & ~state.zzaab;
		// From here zzadf passes through four forms: zzzt OR zzyx, then ORed with zzaaj, then ORed
		// with zzaab, and finally XORed with the new zzzi. The steps in between read whichever
		// form is current at that point.
		state.zzadf = state.zzzt | state.zzyx;
		state.zzadg = state.zzadf ^ state.zzadg;
		state.zzabv = state.zzadg ^ state.zzabv;
		state.zzadg = state.zzaaj | state.zzadf;
		state.zzadg = state.zzaed ^ state.zzadg;
		state.zzadg = state.zzadg | state.zzaab;
		state.zzadg = state.zzadf ^ state.zzadg;
		state.zzadf = state.zzaaj | state.zzadf;
		state.zzadn = state.zzadf ^ state.zzadn;
		state.zzacy = state.zzadf ^ state.zzacy;
		state.zzadf = state.zzadf | state.zzaab;
		state.zzaed = state.zzyx & ~state.zzaaj;
		state.zzabm = state.zzaed & ~state.zzaab;
		state.zzabm = state.zzacf ^ state.zzabm;
		// zzacf is reset to zzzt XOR zzyx after its earlier value was read into zzabm. It then
		// feeds zzabn, zzaek, zzzi, zzabk and zzacg, and after zzaaj is XORed in it is folded into
		// zzadb.
		state.zzacf = state.zzzt ^ state.zzyx;
		state.zzabn = state.zzaaj | state.zzacf;
		state.zzabn = state.zzabn | state.zzaab;
		state.zzaek = state.zzaaj | state.zzacf;
		state.zzaek = state.zzyx ^ state.zzaek;
		state.zzabn = state.zzaek ^ state.zzabn;
		state.zzzi = state.zzacf ^ state.zzzi;
		state.zzadf = state.zzzi ^ state.zzadf;
		state.zzzi = state.zzacf & ~state.zzaaj;
		state.zzzi = state.zzaab & state.zzzi;
		state.zzzi = state.zzaed ^ state.zzzi;
		state.zzabk = state.zzacf ^ state.zzabk;
		state.zzacm = state.zzabk ^ state.zzacm;
		state.zzacg = state.zzacf ^ state.zzacg;
		state.zzaes = state.zzacg ^ state.zzaes;
		state.zzacf = state.zzacf ^ state.zzaaj;
		state.zzadb = state.zzacf ^ state.zzadb;
		// zzade is masked by NOT zzaag rather than by zzaag. The result, together with zzadv,
		// finishes zzaad through zzabc and zzzn.
		state.zzade = state.zzade & ~state.zzaag;
		state.zzade = state.zzady ^ state.zzade;
		state.zzadv = state.zzade & ~state.zzadv;
		state.zzadv = state.zzaef ^ state.zzadv;
		state.zzaef = state.zzabc & state.zzadv;
		state.zzaef = state.zzzn ^ state.zzaef;
		state.zzaad = state.zzaef ^ state.zzaad;
		state.zzacu = state.zzaad | state.zzacu;
		state.zzacu = state.zzacc ^ state.zzacu;
		state.zzadx = state.zzadx & ~state.zzaad;
		state.zzadx = state.zzads ^ state.zzadx;
		state.zzadx = state.zzaat & ~state.zzadx;
		state.zzads = state.zzzv & state.zzaad;
		state.zzacc = state.zzads & ~state.zzzf;
		// zzaef is zzaad OR zzyx, so zzady, which removes zzyx, is zzaad AND NOT zzyx. zzacf,
		// zzacg and zzady then all take zzzv AND NOT that value.
		state.zzaef = state.zzaad | state.zzyx;
		state.zzade = state.zzaef | state.zzzf;
		state.zzady = state.zzaef & ~state.zzyx;
		state.zzacf = state.zzzv & ~state.zzady;
		state.zzacg = state.zzzv & ~state.zzady;
		state.zzady = state.zzzv & ~state.zzady;
		state.zzady = state.zzyx ^ state.zzady;
		state.zzady = state.zzady & ~state.zzzf;
		state.zzabk = state.zzzv & ~state.zzaef;
		state.zzabk = state.zzzf | state.zzabk;
		state.zzaed = state.zzyx & state.zzaad;
		state.zzacg = state.zzaed ^ state.zzacg;
		state.zzaek = state.zzacg & ~state.zzzf;
		state.zzaew = state.zzyx & ~state.zzaed;
		state.zzabo = state.zzzv & state.zzaed;
		state.zzabo = state.zzaed ^ state.zzabo;
		state.zzade = state.zzabo ^ state.zzade;
		state.zzaer = state.zzaer & ~state.zzaad;
		state.zzaer = state.zzaby ^ state.zzaer;
		state.zzaer = state.zzaat & ~state.zzaer;
		state.zzaer = state.zzacu ^ state.zzaer;
		// zzaaq absorbs the zzaer chain. zzaer is immediately reset to zzaaq AND zzabi, where
		// zzabi is still zzaaa OR zzaay.
		state.zzaaq = state.zzaer ^ state.zzaaq;
		state.zzaer = state.zzaaq & state.zzabi;
		state.zzacs = state.zzacs & ~state.zzaad;
		state.zzacs = state.zzaec ^ state.zzacs;
		state.zzacs = state.zzaat & ~state.zzacs;
		state.zzaec = state.zzaad & ~state.zzyx;
		state.zzacu = state.zzzv & state.zzaec;
		state.zzacu = state.zzaed ^ state.zzacu;
		state.zzacc = state.zzacu ^ state.zzacc;
		// zzacd and zzacw are never assigned in this method, so each use of them reads the value
		// the call started with.
		state.zzacc = state.zzacd & state.zzacc;
		state.zzacc = state.zzade ^ state.zzacc;
		state.zzacc = state.zzacc & ~state.zzacw;
		state.zzacu = state.zzacd & state.zzacu;
		state.zzade = state.zzzv & state.zzaec;
		state.zzade = state.zzaef ^ state.zzade;
		state.zzade = state.zzade | state.zzzf;
		state.zzade = state.zzabr ^ state.zzade;
		state.zzade = state.zzacd & ~state.zzade;
		state.zzacn = state.zzaad | state.zzacn;
		state.zzacn = state.zzadl ^ state.zzacn;
		state.zzacs = state.zzacn ^ state.zzacs;
		state.zzzq = state.zzacs ^ state.zzzq;
		// After zzzq is folded, zzacn and zzacs both become zzzy AND NOT (zzza XOR zzzq). zzadl
		// becomes zzzq OR zzza, because zzzq AND NOT zzza never overlaps zzza.
		state.zzacs = state.zzza ^ state.zzzq;
		state.zzacn = state.zzzy & ~state.zzacs;
		state.zzacs = state.zzzy & ~state.zzacs;
		state.zzadl = state.zzzq & ~state.zzza;
		state.zzadl = state.zzza ^ state.zzadl;
		state.zzabr = state.zzzv & ~state.zzaad;
		state.zzabr = state.zzaed ^ state.zzabr;
		state.zzaek = state.zzabr ^ state.zzaek;
		state.zzaek = state.zzacd & ~state.zzaek;
		state.zzabr = state.zzzv & ~state.zzaad;
		state.zzabr = state.zzyx ^ state.zzabr;
		state.zzabr = state.zzabr & ~state.zzzf;
		state.zzabr = state.zzacg ^ state.zzabr;
		state.zzabr = state.zzacd & state.zzabr;
		// zzacg now holds zzyx AND NOT zzaad, and the next few steps derive zzaed and zzaef from
		// it using zzzv and zzzf.
		state.zzacg = state.zzyx & ~state.zzaad;
		state.zzaed = state.zzzv & state.zzacg;
		state.zzaed = state.zzaad ^ state.zzaed;
		state.zzaed = state.zzaed | state.zzzf;
		state.zzaef = state.zzacg ^ state.zzzv;
		state.zzaby = state.zzzf & state.zzaef;
		state.zzaby = state.zzads ^ state.zzaby;
		state.zzaby = state.zzacd & state.zzaby;
		state.zzads = state.zzaef & ~state.zzzf;
		state.zzabq = state.zzaef ^ state.zzabq;
		state.zzabr = state.zzabq ^ state.zzabr;
		state.zzabr = state.zzabr & ~state.zzacw;
		state.zzacg = state.zzzv & state.zzacg;
		state.zzaed = state.zzacg ^ state.zzaed;
		state.zzaed = state.zzacd & state.zzaed;
		state.zzacg = state.zzaad ^ state.zzyx;
		state.zzabq = state.zzzv & ~state.zzacg;
		state.zzabq = state.zzaec ^ state.zzabq;
		state.zzabq = state.zzzf & state.zzabq;
		state.zzabq = state.zzabo ^ state.zzabq;
		state.zzabq = state.zzacd & ~state.zzabq;
		state.zzads = state.zzacg ^ state.zzads;
		state.zzaby = state.zzads ^ state.zzaby;
		state.zzaby = state.zzaby | state.zzacw;
		state.zzads = state.zzacg ^ state.zzzf;
		state.zzaek = state.zzads ^ state.zzaek;
		state.zzabr = state.zzaek ^ state.zzabr;
		// zzaai absorbs the zzabr chain and is then split against zzaaa, zzaaq, zzabe and zzabg.
		// Every earlier read of zzaai, back to the opening steps, saw its entry value.
		state.zzaai = state.zzabr ^ state.zzaai;
		state.zzabr = state.zzaai | state.zzaaa;
		state.zzabr = state.zzabr & ~state.zzaaq;
		state.zzaek = state.zzaaa & ~state.zzaai;
		state.zzaer = state.zzaek ^ state.zzaer;
		state.zzaer = state.zzabg & ~state.zzaer;
		state.zzaek = state.zzaai | state.zzaaa;
		state.zzaek = state.zzabi ^ state.zzaek;
		// zzads and zzaek take the same value: (zzaai OR zzaaa) XOR zzabi, masked by zzaaq.
		state.zzads = state.zzaek & state.zzaaq;
		state.zzaek = state.zzaek & state.zzaaq;
		state.zzabo = state.zzaai | state.zzaaa;
		state.zzabo = state.zzaeq ^ state.zzabo;
		state.zzaec = state.zzaaq & ~state.zzabo;
		state.zzaeb = state.zzaai | state.zzaeb;
		state.zzaeb = state.zzaaa ^ state.zzaeb;
		// With the next step, zzadt becomes zzabe AND zzaai, because XOR with zzabe removes the
		// bits the mask kept.
		state.zzadt = state.zzabe & ~state.zzaai;
		state.zzadt = state.zzabe ^ state.zzadt;
		state.zzaez = state.zzadt & ~state.zzaaa;
		state.zzacl = state.zzadt & ~state.zzzs;
		state.zzabl = state.zzabi & ~state.zzaai;
		state.zzabl = state.zzaco ^ state.zzabl;
		state.zzaek = state.zzabl ^ state.zzaek;
		state.zzaek = state.zzabg & ~state.zzaek;
		// zzabl becomes zzaai AND NOT zzabe. zzabt and zzabl then both keep only the bits of that
		// value that lie inside zzaaa.
		state.zzabl = state.zzaai | state.zzabe;
		state.zzabl = state.zzabe ^ state.zzabl;
		state.zzabt = state.zzabl & state.zzaaa;
		state.zzabl = state.zzabl & state.zzaaa;
		state.zzabh = state.zzaai | state.zzaeg;
		state.zzabx = state.zzaaq | state.zzabh;
		state.zzabx = state.zzabo ^ state.zzabx;
		state.zzaer = state.zzabx ^ state.zzaer;
		state.zzads = state.zzabh ^ state.zzads;
		state.zzads = state.zzabg & ~state.zzads;
		state.zzaeg = state.zzaai | state.zzaeg;
		state.zzaeg = state.zzabi ^ state.zzaeg;
		state.zzaec = state.zzaeg ^ state.zzaec;
		state.zzabh = state.zzaaa & ~state.zzaai;
		state.zzabh = state.zzaeh ^ state.zzabh;
		state.zzabh = state.zzabh & ~state.zzaaq;
		state.zzabh = state.zzaeg ^ state.zzabh;
		state.zzabh = state.zzabg & state.zzabh;
		state.zzabx = state.zzabu & ~state.zzaai;
		state.zzabx = state.zzaay ^ state.zzabx;
		state.zzabr = state.zzabx ^ state.zzabr;
		state.zzaek = state.zzabr ^ state.zzaek;
		state.zzabr = state.zzabu & ~state.zzaai;
		state.zzabo = state.zzaai | state.zzabe;
		state.zzabo = state.zzaaa & ~state.zzabo;
		state.zzabo = state.zzzs | state.zzabo;
		state.zzadp = state.zzaai | state.zzabi;
		state.zzaaz = state.zzaai | state.zzaco;
		state.zzaaz = state.zzaeq ^ state.zzaaz;
		state.zzaaz = state.zzaaq & ~state.zzaaz;
		state.zzaaz = state.zzadp ^ state.zzaaz;
		state.zzabh = state.zzaaz ^ state.zzabh;
		// zzabi changes from zzaaa OR zzaay to that value XOR zzaai, masked by zzaaq. Its earlier
		// value was read by the zzaeg, zzaek and zzadp steps above.
		state.zzabi = state.zzabi ^ state.zzaai;
		state.zzabi = state.zzabi & state.zzaaq;
		// With the next step, zzaaz becomes zzaai AND NOT zzaco, where zzaco is still zzaaa AND
		// NOT zzaay.
		state.zzaaz = state.zzaai | state.zzaco;
		state.zzaaz = state.zzaco ^ state.zzaaz;
		state.zzabi = state.zzaaz ^ state.zzabi;
		state.zzabi = state.zzabg & state.zzabi;
		state.zzadp = state.zzaaz & ~state.zzaaq;
		state.zzadp = state.zzaeg ^ state.zzadp;
		state.zzads = state.zzadp ^ state.zzads;
		state.zzabu = state.zzabu & ~state.zzaai;
		state.zzabu = state.zzaeq ^ state.zzabu;
		state.zzaeq = state.zzaaq & ~state.zzabu;
		state.zzaeq = state.zzaeb ^ state.zzaeq;
		state.zzaeb = state.zzaai | state.zzaay;
		state.zzaeb = state.zzaaq & ~state.zzaeb;
		state.zzaeb = state.zzabx ^ state.zzaeb;
		state.zzabi = state.zzaeb ^ state.zzabi;
		state.zzaeb = state.zzaai | state.zzabe;
		state.zzabx = state.zzaaq & ~state.zzaai;
		state.zzabx = state.zzabr ^ state.zzabx;
		state.zzabx = state.zzabg & ~state.zzabx;
		state.zzabx = state.zzaeq ^ state.zzabx;
		// zzaeq becomes zzabe XOR zzaai after its previous value was consumed by zzabx. It feeds
		// zzaez here and zzaeh a little further down.
		state.zzaeq = state.zzabe ^ state.zzaai;
		state.zzaez = state.zzaeq ^ state.zzaez;
		state.zzaez = state.zzzs | state.zzaez;
		state.zzaco = state.zzaco ^ state.zzaai;
		state.zzaco = state.zzaco & state.zzaaq;
		state.zzaco = state.zzaaz ^ state.zzaco;
		state.zzaco = state.zzabg & ~state.zzaco;
		state.zzaco = state.zzaec ^ state.zzaco;
		state.zzaec = state.zzaeh ^ state.zzaai;
		state.zzaec = state.zzaaq & ~state.zzaec;
		state.zzaec = state.zzabu ^ state.zzaec;
		state.zzaec = state.zzabg & state.zzaec;
		state.zzaeh = state.zzaeh & ~state.zzaai;
		state.zzaeh = state.zzaaa ^ state.zzaeh;
		state.zzaeh = state.zzaaq & ~state.zzaeh;
		state.zzaec = state.zzaeh ^ state.zzaec;
		state.zzaeh = state.zzabe & ~state.zzaai;
		state.zzaeh = state.zzaaa | state.zzaeh;
		state.zzaeh = state.zzaeq ^ state.zzaeh;
		state.zzaeh = state.zzzs | state.zzaeh;
		state.zzacf = state.zzacg ^ state.zzacf;
		state.zzabk = state.zzacf ^ state.zzabk;
		state.zzade = state.zzabk ^ state.zzade;
		state.zzabk = state.zzzf & state.zzacg;
		state.zzabk = state.zzaef ^ state.zzabk;
		state.zzaed = state.zzabk ^ state.zzaed;
		state.zzaby = state.zzaed ^ state.zzaby;
		// zzaam absorbs the zzaby chain. The closing steps combine zzaam with the zzza and zzaau
		// splits, zzadm, zzaae and zzzw, producing the folds into zzaap, zzzb and zzzp.
		state.zzaam = state.zzaby ^ state.zzaam;
		// zzaea still holds zzza OR zzaau, and zzaey still holds zzza AND NOT zzaau, from the
		// split of zzza. So zzaby and zzaed start as zzza OR zzaau with zzaam cleared.
		state.zzaby = state.zzaea & ~state.zzaam;
		state.zzaed = state.zzaea & ~state.zzaam;
		state.zzaed = state.zzaey ^ state.zzaed;
		state.zzabk = state.zzadm & state.zzaed;
		state.zzaef = state.zzadd & ~state.zzaam;
		state.zzaef = state.zzadm & state.zzaef;
		state.zzacf = state.zzadu & ~state.zzaam;
		state.zzacf = state.zzafd ^ state.zzacf;
		state.zzacf = state.zzaae & ~state.zzacf;
		state.zzabu = state.zzaam | state.zzza;
		state.zzabu = state.zzaau ^ state.zzabu;
		state.zzabu = state.zzadm & state.zzabu;
		state.zzaaz = state.zzza & ~state.zzaam;
		state.zzaaz = state.zzaau ^ state.zzaaz;
		state.zzabr = state.zzza & ~state.zzaam;
		state.zzabr = state.zzaea ^ state.zzabr;
		state.zzabr = state.zzadm & state.zzabr;
		state.zzadp = state.zzza & ~state.zzaam;
		state.zzadp = state.zzaey ^ state.zzadp;
		state.zzabr = state.zzadp ^ state.zzabr;
		state.zzabr = state.zzaae & ~state.zzabr;
		state.zzadp = state.zzaam | state.zzadd;
		state.zzaeg = state.zzadm & ~state.zzadp;
		state.zzacv = state.zzadu ^ state.zzaam;
		state.zzaef = state.zzacv ^ state.zzaef;
		state.zzacv = state.zzaea & ~state.zzaam;
		state.zzacv = state.zzza ^ state.zzacv;
		state.zzacv = state.zzacv | state.zzadm;
		state.zzacv = state.zzaaz ^ state.zzacv;
		state.zzaee = state.zzadj ^ state.zzaam;
		state.zzaee = state.zzadm & state.zzaee;
		state.zzaee = state.zzaby ^ state.zzaee;
		state.zzaee = state.zzaae & ~state.zzaee;
		state.zzaee = state.zzacv ^ state.zzaee;
		state.zzacv = state.zzaam | state.zzadj;
		state.zzacv = state.zzadm & state.zzacv;
		state.zzacv = state.zzaed ^ state.zzacv;
		state.zzacf = state.zzacv ^ state.zzacf;
		state.zzacv = state.zzza & ~state.zzaam;
		state.zzacv = state.zzadj ^ state.zzacv;
		state.zzacv = state.zzadm & ~state.zzacv;
		state.zzadu = state.zzadu & ~state.zzaam;
		state.zzadu = state.zzaea ^ state.zzadu;
		state.zzaea = state.zzaam | state.zzza;
		state.zzaea = state.zzadd ^ state.zzaea;
		state.zzaea = state.zzaea | state.zzadm;
		state.zzaea = state.zzadp ^ state.zzaea;
		state.zzaea = state.zzaae & state.zzaea;
		state.zzaea = state.zzaef ^ state.zzaea;
		state.zzaea = state.zzzw & ~state.zzaea;
		state.zzaey = state.zzaam | state.zzaey;
		state.zzaey = state.zzadd ^ state.zzaey;
		state.zzabk = state.zzaey ^ state.zzabk;
		state.zzaey = state.zzafd ^ state.zzaam;
		state.zzaef = state.zzadm & state.zzaey;
		state.zzaef = state.zzaaz ^ state.zzaef;
		state.zzaaz = state.zzaey ^ state.zzadm;
		state.zzabr = state.zzaaz ^ state.zzabr;
		state.zzaea = state.zzabr ^ state.zzaea;
		state.zzaea = state.zzaea ^ state.zzacd;
		state.zzaey = state.zzadm & ~state.zzaey;
		state.zzaey = state.zzadu ^ state.zzaey;
		state.zzaey = state.zzaae & state.zzaey;
		state.zzaey = state.zzafd ^ state.zzaey;
		state.zzaey = state.zzzw & ~state.zzaey;
		// With the next step, zzafd becomes zzza AND zzaam, because XOR with zzza removes the bits
		// outside zzaam. Example: zzza=0b1100, zzaam=0b1010: the mask gives 0100, and the result
		// is 1000.
		state.zzafd = state.zzza & ~state.zzaam;
		state.zzafd = state.zzza ^ state.zzafd;
		state.zzacv = state.zzafd ^ state.zzacv;
		state.zzacv = state.zzaae & ~state.zzacv;
		state.zzacv = state.zzabk ^ state.zzacv;
		state.zzaey = state.zzacv ^ state.zzaey;
		// zzaap is folded here. Its earlier reads, in the zzaco, zzabw, zzaea and zzadm chains,
		// all come before this point and so saw its entry value.
		state.zzaap = state.zzaey ^ state.zzaap;
		state.zzaey = state.zzaam | state.zzaau;
		state.zzaey = state.zzadd ^ state.zzaey;
		state.zzabu = state.zzaey ^ state.zzabu;
		state.zzabu = state.zzaae & ~state.zzabu;
		state.zzabu = state.zzaef ^ state.zzabu;
		state.zzabu = state.zzabu & state.zzzw;
		state.zzabu = state.zzaee ^ state.zzabu;
		// zzzb receives its fold only here. Every product built from zzzb in the zzabd and zzaav
		// blocks used the value the call started with.
		state.zzzb = state.zzabu ^ state.zzzb;
		state.zzabu = state.zzaam | state.zzza;
		state.zzaeg = state.zzabu ^ state.zzaeg;
		state.zzadj = state.zzadj & ~state.zzaam;
		state.zzadj = state.zzaae & state.zzadj;
		state.zzadj = state.zzaeg ^ state.zzadj;
		state.zzadj = state.zzzw & state.zzadj;
		state.zzadj = state.zzacf ^ state.zzadj;
		state.zzzp = state.zzadj ^ state.zzzp;
		state.zzacg = state.zzzv & state.zzacg;
		state.zzacg = state.zzaew ^ state.zzacg;
		state.zzacu = state.zzacg ^ state.zzacu;
		state.zzacu = state.zzacw | state.zzacu;
		state.zzacu = state.zzade ^ state.zzacu;
		// zzaao absorbs the final zzacu chain, which includes the entry value of zzacw.
		state.zzaao = state.zzacu ^ state.zzaao;
		// zzacu is zzaao OR zzzy, so zzade ends as (zzaaw OR zzaao) AND NOT zzzy. zzacg and zzaew
		// take the two one-sided differences of zzaaw and zzaao. Example: zzaaw=0b1100,
		// zzaao=0b1010, zzzy=0b0110 gives zzade 1000, zzacg 0100 and zzaew 0010.
		state.zzacu = state.zzaao | state.zzzy;
		state.zzade = state.zzaaw | state.zzacu;
		state.zzade = state.zzzy ^ state.zzade;
		state.zzacg = state.zzaaw | state.zzaao;
		state.zzacg = state.zzaao ^ state.zzacg;
		state.zzaew = state.zzaao & ~state.zzaaw;
	}
}
