package com.beldedor.uolelearningcore.facade;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.beldedor.uolelearningcore.data.sync.RemainingDataRequest;

import java.util.Arrays;
import java.util.List;

public class UnsentDataFacade {
    private static final String TAG = "UnsentDataFacade";

    /**
     * Metodo de envio de remaining data facade
     * @param username Usuário atual
     * @param cookies Cookies da sessão atual (vazio sem sessão)
     * @param requests lista de remaining data
     */
    public void send(String username, String cookies, RemainingDataRequest...requests) {
        List<RemainingDataRequest> reqs = Arrays.asList(requests);
        if ((cookies == null) || cookies.isEmpty()) {
            reqs = Stream.of(reqs).filter(
                    request -> !request.isSessionNeeded()
            ).collect(Collectors.toList());
        }

        Stream.of(reqs).forEach(request -> request.sendRemaining(username));
    }
}
