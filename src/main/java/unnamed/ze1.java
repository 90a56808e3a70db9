/*
 * Holds back a source's single result or error until ks0's ΣμθΩβππ runs a Runnable, then passes it
 * to the downstream. αγθδλαθ subscribes the source with a new inner object for each downstream
 * os0. That object saves the value or error in its fields, and run reads them back later. It is
 * also an AtomicReference to the current jt0: Σμλγ sets it once, and each result replaces it with
 * what ΣμθΩβππ returned.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class ze1<T> extends ls0<T> {
    public final rs0<T> λΩλΩγθλαδΩ;
    public final ks0 λΩλΩγθλαδΩ_2;

    public ze1(rs0<T> λΩλΩγθλαδΩ, ks0 λΩλΩγθλαδΩ_2) {
        this.λΩλΩγθλαδΩ = λΩλΩγθλαδΩ;
        this.λΩλΩγθλαδΩ_2 = λΩλΩγθλαδΩ_2;
    }

    @Override
    public void αγθδλαθ(os0<? super T> os) {
        λΩλΩγθλαδΩ.λΩλΩγθλαδΩ(new u3bbu3a9u3bbu3a9u3b3u3b8u3bbu3b1u3b4u3a9<>(os,
                λΩλΩγθλαδΩ_2));
    }

    public static final class u3bbu3a9u3bbu3a9u3b3u3b8u3bbu3b1u3b4u3a9<T> extends AtomicReference<jt0> implements os0<T>,
            jt0, Runnable {
        public static final long serialVersionUID = 3528003840217436037L;
        public T λΩλΩγθλαδΩ;
        public Throwable λΩλΩγθλαδΩ_2;
        public final os0<? super T> λΩλΩγθλαδΩ_3;
        public final ks0 λΩλΩγθλαδΩ_4;

        public u3bbu3a9u3bbu3a9u3b3u3b8u3bbu3b1u3b4u3a9(os0<? super T> λΩλΩγθλαδΩ_3,
                ks0 λΩλΩγθλαδΩ_4) {
            this.λΩλΩγθλαδΩ_3 = λΩλΩγθλαδΩ_3;
            this.λΩλΩγθλαδΩ_4 = λΩλΩγθλαδΩ_4;
        }

        @Override
        public void onError(Throwable λΩλΩγθλαδΩ_2) {
            this.λΩλΩγθλαδΩ_2 = λΩλΩγθλαδΩ_2;
            // The error is stored before this is handed to ΣμθΩβππ, so run finds it set.
            ou0.replace(this, λΩλΩγθλαδΩ_4.ΣμθΩβππ(this));
        }

        @Override
        public void onSuccess(T λΩλΩγθλαδΩ) {
            this.λΩλΩγθλαδΩ = λΩλΩγθλαδΩ;
            ou0.replace(this, λΩλΩγθλαδΩ_4.ΣμθΩβππ(this));
        }

        @Override
        public void run() {
            // The error is checked first: a non-null error goes to onError, and otherwise the
            // stored value goes to onSuccess, even if it is null.
            Throwable λΩλΩγθλαδΩ_2 = this.λΩλΩγθλαδΩ_2;
            if (λΩλΩγθλαδΩ_2 != null) {
                λΩλΩγθλαδΩ_3.onError(λΩλΩγθλαδΩ_2);
            } else {
                λΩλΩγθλαδΩ_3.onSuccess(λΩλΩγθλαδΩ);
            }
        }

        @Override
        public void Σμλγ(jt0 jt) {
            // The downstream gets this object, not the upstream jt0, and only when setOnce returns
            // true.
            if (ou0.setOnce(this, jt)) {
                λΩλΩγθλαδΩ_3.Σμλγ(this);
            }
        }

        @Override
        public void αλθθγ() {
            ou0.dispose(this);
        }

        @Override
        public boolean βπββΩ() {
            // This checks whichever jt0 is held now, which is the upstream one before a result
            // arrives and the one from ΣμθΩβππ after.
            return ou0.isDisposed((jt0) get());
        }
    }
}
